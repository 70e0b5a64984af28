package androidx.recyclerview;

/**
 * This attribute id must match the packaged resource table, or styling lookups miss.
 */
public abstract class R$attr {
    public static int recyclerViewStyle = 2130969506;
}

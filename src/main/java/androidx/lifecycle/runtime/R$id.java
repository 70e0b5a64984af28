package androidx.lifecycle.runtime;

/**
 * Id values must match the packaged resource table; changing one breaks lookups by that id.
 */
public abstract class R$id {
    public static int view_tree_lifecycle_owner = 2131362318;
}

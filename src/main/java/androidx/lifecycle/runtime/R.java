package androidx.lifecycle.runtime;

public final class R {
    /**
     * Id values must match the packaged resource table; changing one breaks lookups by that id.
     */
    public static final class id {
        public static int view_tree_lifecycle_owner = 2131362318;
    }
}

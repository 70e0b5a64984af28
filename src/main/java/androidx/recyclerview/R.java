package androidx.recyclerview;

public final class R {
    /**
     * This attribute id must match the packaged resource table, or styling lookups miss.
     */
    public static final class attr {
        public static int recyclerViewStyle = 2130969506;
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        /**
         * There is no initializer, so this index is 0, the first entry of the array below.
         */
        public static int RecyclerView_android_orientation;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        /**
         * Attribute ids in index order. Each RecyclerView_* constant is a position in this array, so
         * reordering one without the other reads the wrong attribute.
         */
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969198, 2130969518, 2130969592, 2130969598};
    }
}

package com.dravorix.firebase;

public final class R {
    public static final class drawable {

        /**
         * Drawable resource ID; the field is not final, so code can reassign it.
         */
        public static int ic_notices = 2131231306;
    }
}

package com.dravorix.firebase;

public abstract class R$drawable {

    /**
     * Drawable resource ID; the field is not final, so code can reassign it.
     */
    public static int ic_notices = 2131231306;

}

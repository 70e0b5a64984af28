package com.dravorix.ui;

public abstract class R$raw {

    /**
     * 2131820550 here sits between IDs listed in com.data.recover.R$raw.
     */
    public static int ic_loading = 2131820550;

}

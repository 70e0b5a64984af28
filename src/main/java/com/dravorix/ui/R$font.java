package com.dravorix.ui;

public abstract class R$font {

    /**
     * Written in hex, unlike the other IDs; the int is used unchanged.
     */
    public static int sp_pro_regular = 0x7f090001;

}

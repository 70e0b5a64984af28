package com.dravorix.ui;

/**
 * Drawable resource IDs. These are mutable statics, not constants, so they cannot serve as switch
 * case labels.
 */
public abstract class R$drawable {

    public static int ic_app_voice_pause_active = 2131231237;
    public static int ic_app_voice_play_active = 2131231238;
    public static int ic_app_voice_play_unactive = 2131231239;
    public static int ic_arrow_back = 2131231241;
    public static int ic_audio_pause = 2131231247;
    public static int ic_audio_play = 2131231248;
    public static int ic_empty_page = 2131231271;
    public static int ic_net_error_page = 2131231305;
    public static int ic_return = 2131231326;
    public static int ic_search_clear = 2131231333;

}

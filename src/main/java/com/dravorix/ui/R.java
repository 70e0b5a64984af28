package com.dravorix.ui;

public final class R {
    /**
     * Drawable resource IDs. These are mutable statics, not constants, so they cannot serve as switch
     * case labels.
     */
    public static final class drawable {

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

    public static final class font {

        /**
         * Written in hex, unlike the other IDs; the int is used unchanged.
         */
        public static int sp_pro_regular = 0x7f090001;
    }

    public static final class raw {

        /**
         * 2131820550 here sits between IDs listed in com.data.recover.R$raw.
         */
        public static int ic_loading = 2131820550;
    }

    /**
     * 2131886558 and 2131886561 also appear under the same names in com.data.recover.R$string.
     */
    public static final class string {

        public static int cancel = 2131886148;
        public static int loading_action = 2131886289;
        public static int something_went_wrong_please_try_again_later = 2131886541;
        public static int this_format_is_not_supported_for_playback_at_the_moment = 2131886558;
        public static int try_again = 2131886561;
    }
}

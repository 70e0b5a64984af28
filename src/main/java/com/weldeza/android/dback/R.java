package com.weldeza.android.dback;

public final class R {
    /**
     * Android drawable resource ids. Each value must match the id in the packaged resources. The
     * fields are not final, so their values are read at run time, not inlined.
     */
    public static final class drawable {
        public static int ic_audio_function = 2131231244;

        public static int ic_call_log_function = 2131231259;

        public static int ic_contact_function = 2131231266;

        public static int ic_file_function = 2131231273;

        public static int ic_function_arrow = 2131231275;

        public static int ic_home_banner = 2131231279;

        public static int ic_home_mine = 2131231280;

        public static int ic_home_vip = 2131231281;

        public static int ic_logo = 2131231288;

        public static int ic_message_function = 2131231294;

        public static int ic_photo_bg = 2131231315;

        public static int ic_splash_shadow_bottom_right = 2131231339;

        public static int ic_splash_shadow_right_top = 2131231340;

        public static int ic_splash_shadow_top_left = 2131231341;

        public static int ic_video_bg = 2131231350;
    }

    /**
     * Android string resource ids. Each value must match the packaged resources, or lookups return the
     * wrong text or fail.
     */
    public static final class string {
        public static int agree = 2131886110;

        public static int app_name = 2131886121;

        public static int audios = 2131886124;

        public static int call_history = 2131886139;

        public static int contacts = 2131886178;

        public static int data_recovery_from_device = 2131886183;

        public static int files = 2131886262;

        public static int go_to_settings = 2131886271;

        public static int license_agreement = 2131886287;

        public static int notice = 2131886463;

        public static int photos = 2131886480;

        public static int please_go_to_the_settings_page_to_enable_permissions = 2131886484;

        public static int privacy_content_has_parms = 2131886489;

        public static int provided_by_ellerix = 2131886492;

        public static int recover_lost_data_from_non_rooted_android_devices = 2131886503;

        public static int sms = 2131886539;

        public static int videos = 2131886567;
    }
}

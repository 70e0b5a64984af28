package com.weldeza.android.dback;

/**
 * Android drawable resource ids. Each value must match the id in the packaged resources. The
 * fields are not final, so their values are read at run time, not inlined.
 */
public abstract class R$drawable {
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

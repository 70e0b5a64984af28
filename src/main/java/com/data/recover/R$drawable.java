package com.data.recover;

/**
 * Drawable resource IDs for the recover screens. Fields are public, static and not final, so an
 * assignment anywhere changes the value for every reader. The values must match the resource table
 * the app ships with.
 */
public abstract class R$drawable {

    public static int ic_all_file_permission_tip = 2131231235;
    public static int ic_android_data_permission_tip = 2131231236;
    public static int ic_audio_stop = 2131231250;
    public static int ic_back = 2131231251;
    public static int ic_call_in = 2131231258;
    public static int ic_call_out = 2131231260;
    public static int ic_default_avatar = 2131231268;
    public static int ic_half_select = 2131231278;
    public static int ic_html_file = 2131231282;
    public static int ic_pdf_file = 2131231314;
    public static int ic_ppt_file = 2131231320;
    public static int ic_rar_file = 2131231321;
    public static int ic_recover_failed = 2131231323;
    public static int ic_recover_success = 2131231324;
    public static int ic_scan_empty = 2131231328;
    public static int ic_scan_stop = 2131231329;
    public static int ic_scaning = 2131231330;
    public static int ic_search = 2131231331;
    public static int ic_select_rect = 2131231334;
    public static int ic_thumb_default = 2131231344;
    public static int ic_txt_file = 2131231346;
    public static int ic_unselect_black_rect = 2131231347;
    public static int ic_unselect_circle = 2131231348;
    public static int ic_unselect_rect = 2131231349;
    public static int ic_video_tag = 2131231353;
    public static int ic_word_file = 2131231356;
    public static int ic_xls_file = 2131231357;
    public static int ic_zip_file = 2131231358;
    public static int item_more_arrow = 2131231361;

}

package com.weldeza.account;

/**
 * Static but not final, so these ints are not compile-time constants, cannot be switch case
 * labels, and can be reassigned at run time.
 */
public abstract class R$drawable {
    public static int bg_mine_top = 2131230866;
    public static int ic_audio_black = 2131231243;
    public static int ic_back = 2131231251;
    public static int ic_close_x = 2131231263;
    /**
     * Neighbouring IDs differ by one here (2131231263, 2131231264), but gaps elsewhere mean an ID
     * cannot be computed from a neighbour.
     */
    public static int ic_close_x2 = 2131231264;
    public static int ic_contacts_black = 2131231267;
    public static int ic_default_avater = 2131231269;
    public static int ic_email = 2131231270;
    public static int ic_file_black = 2131231272;
    public static int ic_full_name = 2131231274;
    public static int ic_guest_not_vip2 = 2131231276;
    public static int ic_guest_vip = 2131231277;
    public static int ic_item_arrow = 2131231283;
    public static int ic_log_out_hint = 2131231287;
    public static int ic_logo = 2131231288;
    public static int ic_message_black = 2131231293;
    public static int ic_mine_item_about = 2131231295;
    public static int ic_mine_item_feedback = 2131231296;
    public static int ic_mine_item_logout = 2131231297;
    public static int ic_mine_item_update = 2131231298;
    public static int ic_mine_setting_path = 2131231299;
    public static int ic_order = 2131231307;
    public static int ic_order_full_refund = 2131231308;
    public static int ic_order_partial_refund = 2131231309;
    public static int ic_order_success = 2131231310;
    public static int ic_password = 2131231311;
    public static int ic_password_hide = 2131231312;
    public static int ic_password_show = 2131231313;
    public static int ic_photo_black = 2131231316;
    public static int ic_popular = 2131231318;
    public static int ic_popular_rect = 2131231319;
    public static int ic_rating_selected = 2131231322;
    public static int ic_right_arrow = 2131231327;
    public static int ic_shadow_bottom_left = 2131231335;
    public static int ic_share_log_check = 2131231336;
    public static int ic_share_log_checked = 2131231337;
    public static int ic_splash_shadow_bottom_right = 2131231339;
    public static int ic_splash_shadow_right_top = 2131231340;
    public static int ic_splash_shadow_top_left = 2131231341;
    public static int ic_star_grey = 2131231342;
    public static int ic_success_white = 2131231343;
    public static int ic_video_black = 2131231351;
    public static int ic_vip = 2131231354;
    public static int ic_white_arrow = 2131231355;
    /**
     * Each field must keep a value distinct from every other field, or two names would resolve to
     * the same entry.
     */
    public static int level_1 = 2131231362;
    public static int level_2 = 2131231363;
}

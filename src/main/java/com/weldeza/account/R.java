package com.weldeza.account;

public final class R {
    /**
     * Static but not final, so these ints are not compile-time constants, cannot be switch case
     * labels, and can be reassigned at run time.
     */
    public static final class drawable {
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
        public static int ic_media_capture = 2131231408;
        public static int ic_oneclick = 2131231409;
        public static int ic_highest = 2131231410;
        public static int ic_moredata = 2131231411;
        public static int ic_ssd_init = 2131231412;
        public static int ic_noads = 2131231413;
    }

    /**
     * Static but not final, so these ints are not compile-time constants, cannot be switch case
     * labels, and can be reassigned at run time.
     */
    public static final class string {
        public static int about = 2131886107;
        public static int account_already_exists = 2131886108;
        public static int account_email = 2131886109;
        /**
         * IDs are not contiguous: 2131886109 is followed by 2131886116, a gap of seven. Never derive
         * an ID by offsetting from a neighbour.
         */
        public static int already_have_an_account_parameter = 2131886116;
        public static int android_data_recovery = 2131886118;
        public static int app_copyright = 2131886120;
        public static int app_name = 2131886121;
        public static int auto_renewal_cancel_anytime = 2131886126;
        public static int bind = 2131886127;
        public static int bind_account = 2131886128;
        public static int bind_account2 = 2131886129;
        public static int bind_anther_email = 2131886130;
        public static int bind_email_to_register = 2131886131;
        public static int by_proceding_you_are_agreeing_to_out_param1_and_param2 = 2131886138;
        public static int confirm_password = 2131886175;
        public static int create_account = 2131886179;
        public static int default_recovery_path = 2131886187;
        public static int description = 2131886188;
        public static int do_not_have_account_parameter = 2131886189;
        public static int email_address = 2131886192;
        public static int email_has_bean_register = 2131886193;
        public static int enjoy_all_features_without_limitations = 2131886194;
        public static int enter_contact_email_address = 2131886195;
        public static int expired_plan_desc = 2131886250;
        public static int expired_vip_plan = 2131886251;
        public static int failed_to_connect_to_app_store = 2131886255;
        public static int feedback = 2131886258;
        public static int feedback_email = 2131886259;
        public static int feedback_hint = 2131886260;
        public static int feedback_return_hint = 2131886261;
        /**
         * forget_password and forgot_password are separate entries (2131886264 and 2131886265), so
         * changing one leaves the other as it was.
         */
        public static int forget_password = 2131886264;
        public static int forgot_password = 2131886265;
        public static int free_plan_desc = 2131886266;
        public static int free_vip_plan = 2131886267;
        public static int full_name = 2131886268;
        public static int hint_check_update_fail = 2131886277;
        public static int leave = 2131886286;
        public static int life_time = 2131886288;
        public static int log_in = 2131886290;
        public static int log_out = 2131886291;
        public static int log_out_dback_for_android = 2131886292;
        public static int login = 2131886293;
        public static int login_squeeze_out = 2131886294;
        /**
         * The jump from 2131886294 to 2131886453 is one more gap, so ordering by name says nothing
         * about spacing.
         */
        public static int my_benefits = 2131886453;
        public static int my_order = 2131886455;
        public static int next = 2131886459;
        public static int no_data = 2131886460;
        public static int ok = 2131886464;
        public static int one_month = 2131886466;
        public static int one_year = 2131886467;
        public static int oops_it_s_the_latest_version_now = 2131886468;
        public static int password_length_invalid = 2131886469;
        public static int permanent_plan_desc = 2131886475;
        public static int permission_expire_time = 2131886476;
        public static int permission_status_active = 2131886477;
        public static int permission_status_cancel = 2131886478;
        public static int please_enter_a_valid_email_address = 2131886482;
        public static int please_enter_the_correct_password = 2131886483;
        public static int privacy_policy = 2131886490;
        public static int purchase_was_not_finished = 2131886493;
        public static int purchased_successfully = 2131886494;
        public static int rate_d_back_for_android = 2131886497;
        public static int rate_hint = 2131886498;
        public static int recover_audio = 2131886500;
        public static int recover_call_logs = 2131886501;
        public static int recover_files = 2131886502;
        public static int recover_photos_and_images = 2131886504;
        public static int recover_sms_and_contacts = 2131886505;
        public static int recover_videos = 2131886507;
        public static int regular_member = 2131886509;
        public static int renew = 2131886510;
        public static int sending = 2131886526;
        public static int sent_successfully = 2131886527;
        public static int set_account_email = 2131886528;
        public static int share_the_app_log = 2131886530;
        public static int sign_in = 2131886533;
        /**
         * sign_in, sign_in_here and sign_in_uppercase are three distinct IDs, and each must stay
         * unique.
         */
        public static int sign_in_here = 2131886534;
        public static int sign_in_uppercase = 2131886535;
        public static int sign_up = 2131886536;
        public static int sign_up_uppercase = 2131886537;
        public static int submit = 2131886548;
        public static int subscription_status = 2131886549;
        public static int term_of_use = 2131886553;
        public static int the_account_does_not_exist = 2131886556;
        public static int the_password_length_must_be_at_6_to_16 = 2131886557;
        public static int two_passwords_does_not_match = 2131886562;
        public static int update = 2131886563;
        public static int upgrade = 2131886564;
        public static int version = 2131886566;
        public static int vip_member = 2131886570;
        public static int vip_plan = 2131886571;
        public static int vip_plan_desc = 2131886572;
        public static int www_ellerix_com = 2131886573;
        public static int you_canceled_the_purchase = 2131886574;
        public static int your_password = 2131886576;
        public static int your_password_has_been_changed_please_login_again = 2131886577;
        public static int auto_recover_pictures_audios_videos_and_other_kinds_of_documents = 2131886608;
        public static int one_click_recover = 2131886609;
        public static int highest_recover_success_rate = 2131886610;
        public static int with_one_click_more_data_can_be_found_and_recovered = 2131886611;
        public static int recover_damaged_and_formatted_iphone = 2131886612;
        public static int no_ads = 2131886613;
    }
}

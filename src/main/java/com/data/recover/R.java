package com.data.recover;

public final class R {
    /**
     * Drawable resource IDs for the recover screens. Fields are public, static and not final, so an
     * assignment anywhere changes the value for every reader. The values must match the resource table
     * the app ships with.
     */
    public static final class drawable {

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

    /**
     * 2131820549 to 2131820552; 2131820550 is ic_loading in com.dravorix.ui.R$raw.
     */
    public static final class raw {

        public static int gif_audio_running = 2131820549;
        public static int ic_recovering_anim = 2131820551;
        public static int ic_scaning_anim = 2131820552;
    }

    /**
     * String resource IDs. Fields are mutable statics, not compile-time constants, so they cannot be
     * switch case labels, and each read takes the current value. Several names repeat entries in
     * com.dravorix.ui.R$string with identical values.
     */
    public static final class string {

        public static int all_file_permission_hint = 2131886111;
        public static int all_files_access = 2131886112;
        public static int all_you_selected_are_recovered = 2131886113;
        public static int allow_access = 2131886114;
        public static int allow_to_use_this_folder = 2131886115;
        public static int android_data_permission_remark = 2131886117;
        public static int app_name = 2131886121;
        public static int audio = 2131886123;
        public static int auth_all_file_tip = 2131886125;
        public static int call_logs_will_be_recovered_to_address_book = 2131886140;
        public static int company = 2131886174;
        public static int contact_recover_tip = 2131886176;
        public static int contact_recover_tip_content = 2131886177;
        public static int data_recovering = 2131886181;
        public static int data_recovery_failed_please_try_again = 2131886182;
        public static int deep_scan_to_help_you_recover_more_data = 2131886184;
        public static int done = 2131886190;
        public static int files = 2131886262;
        public static int files_find = 2131886263;
        public static int home = 2131886279;
        public static int in_total = 2131886282;
        public static int it_may_take_a_few_seconds_please_don_t_quit_the_app = 2131886284;
        public static int leave = 2131886286;
        public static int mobile = 2131886390;
        public static int new_folder = 2131886458;
        public static int no_more_reminders = 2131886461;
        public static int ok = 2131886464;
        public static int once_the_recovery_is_complete_there_covered_call_logs_can_be_viewed_in_address_book = 2131886465;
        public static int photos = 2131886480;
        public static int please_open_the_file_manager_to_view_location_param1 = 2131886485;
        public static int please_wait_while_we_are_scanning_for_your_lost_files = 2131886487;
        public static int preview_is_limited_to_10_images = 2131886488;
        public static int recover = 2131886499;
        public static int recover_successfully = 2131886506;
        public static int recovery_failed = 2131886508;
        public static int save = 2131886511;
        public static int save_to = 2131886512;
        public static int scan_result_back = 2131886513;
        public static int scan_successfully = 2131886514;
        public static int scanning = 2131886515;
        public static int scanning_exit = 2131886516;
        public static int search = 2131886517;
        public static int search_result_empty = 2131886520;
        public static int select_all = 2131886524;
        public static int selected = 2131886525;
        public static int set_recovery_path_for_photos_videos_audio_and_files = 2131886529;
        public static int skip_and_scan_directly = 2131886538;
        public static int sms_recover_tip = 2131886540;
        public static int sorry_no_data_was_detected_in_the_scan = 2131886542;
        public static int start_scan = 2131886543;
        /**
         * Same ID as the matching field in com.dravorix.ui.R$string; both point at one resource.
         */
        public static int this_format_is_not_supported_for_playback_at_the_moment = 2131886558;
        /**
         * Matches try_again in com.dravorix.ui.R$string, value 2131886561.
         */
        public static int try_again = 2131886561;
        public static int videos = 2131886567;
        public static int view_now = 2131886568;
        public static int view_scan_results = 2131886569;
        public static int you_have_watch_30_percent_of_the_preview_buy_now_to_enjoy_the_full_video = 2131886575;
    }
}

package com.weldeza.android.dback;

/**
 * Android string resource ids. Each value must match the packaged resources, or lookups return the
 * wrong text or fail.
 */
public abstract class R$string {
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

package com.dravorix.ui;

/**
 * 2131886558 and 2131886561 also appear under the same names in com.data.recover.R$string.
 */
public abstract class R$string {

    public static int cancel = 2131886148;
    public static int loading_action = 2131886289;
    public static int something_went_wrong_please_try_again_later = 2131886541;
    public static int this_format_is_not_supported_for_playback_at_the_moment = 2131886558;
    public static int try_again = 2131886561;

}

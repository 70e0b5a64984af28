/*
 * Reports whether this app is the device's default SMS app, using the last activity from
 * ActivityTask as the context for the Telephony lookup.
 */
package com.data.recover.utils;

import android.app.Activity;
import android.provider.Telephony;

import com.dravorix.data.utils.ActivityTask;
import com.dravorix.data.utils.LogHelper;
import com.ellerix.core.common.AppContextKt;

public final class SmsDefaultPermissionUtils {
    public static final SmsDefaultPermissionUtils INSTANCE = new SmsDefaultPermissionUtils();

    public static boolean isDefaultSmsPackage() {
        Activity topActivity = ActivityTask.INSTANCE.peekLast();
        // With no tracked activity, answers false without querying.
        if (topActivity == null) {
            return false;
        }
        String defaultPackage = Telephony.Sms.getDefaultSmsPackage(topActivity);
        LogHelper.INSTANCE.d("isDefaultSmsPackage: " + defaultPackage);
        // A null default package makes equals return false.
        return AppContextKt.getAppContext().getPackageName().equals(defaultPackage);
    }
}

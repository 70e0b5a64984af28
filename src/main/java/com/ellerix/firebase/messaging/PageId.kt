/*
 * Builds the intent that opens a fixed main activity from a notification, then wraps it in a
 * PendingIntent. The intent carries the skip flag, page id, link, data and a notification marker.
 */
package com.ellerix.firebase.messaging

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

fun Context.createJumpIntent(isSkip: Boolean, pageId: Int, link: String, data: String): Intent {
    val intent = Intent()
    Log.i("TAG", "createJumpIntent: $pageId")
    intent.component = ComponentName(this, "com.weldeza.android.dback.MainActivity")
    // The skip flag and page id are stored as string extras ("1" or "0", and decimal text), not as
    // boolean or int extras.
    intent.putExtra("is_skip", if (isSkip) "1" else "0")
    intent.putExtra("app_page_id", pageId.toString()) // PageId
    intent.putExtra("link", link) // 跳转路径
    intent.putExtra("data", data)
    intent.putExtra("isFromNotification", true)
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    return intent
}

fun Context.createPageJumpPendingIntent(isSkip: Boolean, pageId: Int, link: String, data: String): PendingIntent {
    // FLAG_IMMUTABLE is added only on Android 11 and later. With request code 0 and
    // FLAG_UPDATE_CURRENT, each call overwrites the extras of the previously issued pending
    // intent.
    return PendingIntent.getActivity(
        this,
        0,
        createJumpIntent(isSkip, pageId, link, data),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
    )!!
}

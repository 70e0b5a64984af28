/*
 * Sets up Firebase Cloud Messaging. init creates a high-importance notification channel, then
 * asynchronously fetches the current registration token and hands it to the onNewToken callback.
 * MyFirebaseMessagingService passes refreshed tokens to the same callback, so callers should
 * assign it before init.
 */
package com.dravorix.firebase.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

object FirebaseMessagingUtil {

    const val SUBJECT_REGISTER = "subject_register"
    /**
     * Defaults to a no-op, so a token delivered before a caller assigns this callback is lost.
     */
    var onNewToken: (String) -> Unit = {}

    fun init(context: Context) {
        // The id must match the channel id used in MyFirebaseMessagingService.sendNotification,
        // which posts to this channel.
        val channel = NotificationChannel(
            "D-Back Pro Notice",
            "D-Back Pro Notice",
            NotificationManager.IMPORTANCE_HIGH
        )
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(
                        "MyFirebaseMsgService",
                        "Fetching FCM registration token failed",
                        task.exception
                    )
                    // On failure the callback is not invoked at all.
                    return@addOnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result
                onNewToken(token)
            }
    }

    fun unRegisterSubject() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(SUBJECT_REGISTER)
    }

}

/*
 * Receives Firebase Cloud Messaging callbacks. Refreshed tokens go to
 * FirebaseMessagingUtil.onNewToken. A message with a notification body becomes a local
 * notification whose tap action is built from the message's data payload. sendNotification creates
 * the same channel id that FirebaseMessagingUtil.init creates, so posting works even if init did
 * not run.
 */
package com.dravorix.firebase.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.dravorix.firebase.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ellerix.firebase.messaging.createPageJumpPendingIntent

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        FirebaseMessagingUtil.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")
        // Log the data payload entries.
        remoteMessage.data.entries.forEach {
            Log.d(TAG, "Data: ${it.key}:${it.value}")
        }

        // Missing keys fall back to defaults: is_skip "1", page id "0", and empty link and data.
        // Only an is_skip of exactly "1" counts as skip, so "0" or "true" both give false.
        val isSkip = remoteMessage.data["is_skip"] ?: "1"
        val appPageId = remoteMessage.data["app_page_id"] ?: "0"
        val link = remoteMessage.data["link"] ?: ""
        val data = remoteMessage.data["data"] ?: ""

        remoteMessage.notification?.let {
            // Data-only messages, or notifications with a null body, are only logged and post
            // nothing.
            if (it.body != null) {
                // toInt requires app_page_id to be a decimal integer string such as "12".
                val pendingIntent = createPageJumpPendingIntent(
                    isSkip == "1", appPageId.toInt(), link, data
                )
                // A missing title falls back to a fixed text.
                sendNotification(applicationContext, it.title ?: "WhatsApp Status Seen", it.body!!, pendingIntent)
            }
        }
    }

    override fun onDeletedMessages() {
        Log.d(TAG, "Message data onDeletedMessages   onDeletedMessages")
        super.onDeletedMessages()
    }

    fun sendNotification(
        context: Context,
        title: String,
        body: String,
        pendingIntent: PendingIntent?
    ) {
        val channelId = "D-Back Pro Notice"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Auto-cancel removes the notification once tapped; a null pendingIntent leaves the tap
        // with no action.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notices)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val channel = NotificationChannel(
            channelId, "D-Back Pro Notice",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)
        // The fixed id 0 makes each new notification replace the one still shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}

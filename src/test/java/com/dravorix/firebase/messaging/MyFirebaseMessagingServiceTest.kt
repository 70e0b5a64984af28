/*
 * Hands MyFirebaseMessagingService a RemoteMessage built from a Bundle in FCM's wire keys, then
 * reads back the notification it posts under Robolectric. The gcm.n.* entries form the
 * notification part, and the remaining keys arrive as data. The test checks the shown text, and
 * checks that the notification's PendingIntent opens MainActivity in this package with every data
 * key copied as an extra.
 */
package com.dravorix.firebase.messaging

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun messageWithPageIdPostsNotificationThatOpensMainActivityAtThatPage() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val message = Bundle().apply {
            // Keys under gcm.n. make up the notification payload; the other keys reach the service
            // as message data.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Recovered")
            putString("gcm.n.body", "Your photos are back")
            putString("is_skip", "0")
            putString("app_page_id", "7")
            putString("link", "recover/photo")
            putString("data", "{\"id\":1}")
        }
        service.onMessageReceived(RemoteMessage(message))

        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = context.getSystemService(NotificationManager::class.java)
        // Only the notification posted with id 0 is read, so the service must post under that id.
        val notification = shadowOf(manager).getNotification(0)
        assertEquals("Your photos are back", shadowOf(notification).contentText)
        // savedIntent is the intent wrapped by the PendingIntent, which lets the test read its
        // component and extras.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.weldeza.android.dback.MainActivity", intent.component!!.className)
        assertEquals(context.packageName, intent.component!!.packageName)
        assertEquals("0", intent.getStringExtra("is_skip"))
        assertEquals("7", intent.getStringExtra("app_page_id"))
        assertEquals("recover/photo", intent.getStringExtra("link"))
        assertEquals("{\"id\":1}", intent.getStringExtra("data"))
        // This extra is not in the message, so the service must add it on its own.
        assertEquals(true, intent.getBooleanExtra("isFromNotification", false))
    }
}

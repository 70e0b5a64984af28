package com.weldeza.android.dback

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meltevel.android.httpclient.APIClient
import java.io.File
import com.dravorix.domain.shows
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The start command's host part (README): starts the stubs/ server, runs App and MainActivity under
 * Robolectric, and saves what the screen shows as target/start.png (the first start) and
 * target/after-agree.png (after Agree on the privacy dialog). Run by `mvn -B test -Dtest=Start`;
 * its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val server = StubServer(0).start().also { System.setProperty(APIClient.STUB_SERVER, it.url()) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() {
        System.clearProperty(APIClient.STUB_SERVER)
        server.stop()
    }

    @Test
    fun start() {
        showing("Agree")
        save("start")
        rule.onNodeWithText("Agree").performClick()
        showing("Login")
        save("after-agree")
    }

    private fun showing(text: String) =
        rule.waitUntil(20_000) { rule.shows(text) }

    /** Draws every window the app shows (the activity, then its dialogs, centred) into one PNG. */
    @Suppress("UNCHECKED_CAST")
    private fun save(name: String) {
        rule.waitForIdle()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val base = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        views.filter { it !== base && it.width > 0 && it.height > 0 }.forEach { view ->
            canvas.save()
            canvas.translate((base.width - view.width) / 2f, (base.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

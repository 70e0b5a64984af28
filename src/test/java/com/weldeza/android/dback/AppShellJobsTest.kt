package com.weldeza.android.dback

import android.Manifest
import android.app.AppOpsManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.datastore.deviceId
import com.dravorix.domain.signOut
import com.meltevel.android.httpclient.APIClient
import com.weldeza.android.dback.app.App
import com.weldeza.android.dback.app.DaggerApp_HiltComponents_SingletonC
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import com.dravorix.domain.offMain
import com.dravorix.domain.runMainUntil
import com.dravorix.domain.shows
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stubs.server.StubServer

/**
 * The app shell's jobs in the running app (MainActivity on the stubs/ server): guest registration at
 * launch, home with its tiles and permission gate, and the forced-login page event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppShellJobsTest {
    private val server = StubServer(0).start().also { System.setProperty(APIClient.STUB_SERVER, it.url()) }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val singleton
        get() = ApplicationProvider.getApplicationContext<App>().generatedComponent() as DaggerApp_HiltComponents_SingletonC.SingletonCImpl

    /** Shared storage without all-files access, as on a fresh device. */
    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("emulated")
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
    }

    @After
    fun tearDown() {
        signOut(singleton.providerMembershipProvider.get())
        System.clearProperty(APIClient.STUB_SERVER)
        server.stop()
    }

    private fun waitFor(vararg texts: String): String {
        rule.waitUntil(20_000) { texts.any(rule::shows) }
        return texts.first(rule::shows)
    }

    /** Home as a user reaches it: agree to the privacy dialog if asked, then close the paywall. */
    private fun toHome() {
        if (waitFor("Agree", "Login", "Photos") == "Agree") rule.onNodeWithText("Agree").performClick()
        if (waitFor("Login", "Photos") == "Login") rule.activity.onBackPressedDispatcher.onBackPressed()
        waitFor("Photos")
    }

    @Test
    fun launchRegistersTheDeviceAsGuest() {
        val context = ApplicationProvider.getApplicationContext<App>()
        // The app keeps its device id once the server has taken the report.
        val deviceId = offMain {
            withTimeoutOrNull(15_000) {
                var id = context.deviceId()
                while (id.isBlank()) {
                    delay(20)
                    id = context.deviceId()
                }
                id
            }
        }
        assertNotNull("device id kept", deviceId)
        runMainUntil { server.guest(deviceId!!) != null }
        // The guest info kept in DataStore is the one the server holds for this device.
        val code = server.guest(deviceId!!).touristsCode
        val guests = CacheRepository(context).guestFlow()
        val saved = offMain { withTimeoutOrNull(15_000) { guests.first { it?.touristsCode == code } } ?: guests.first() }
        assertEquals(code, saved?.touristsCode)
    }

    @Test
    fun homeShowsTheSevenTilesAndGatesThemByPermission() {
        toHome()
        for (tile in listOf("Photos", "Videos", "Audios", "SMS", "Contacts", "Files", "Call history")) {
            assertTrue(tile, rule.shows(tile))
        }
        rule.onNodeWithText("SMS").performClick()
        rule.waitForIdle()
        val asked = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_SMS))
        // Without all-files access (Android 11+) a media tile opens its guide.
        rule.onNodeWithText("Photos").performClick()
        waitFor("All files access")
    }

    @Test
    fun logoutEventOpensSignUpWithTheStackCleared() {
        toHome()
        rule.onNodeWithText("Photos").performClick()
        waitFor("All files access")
        singleton.globalDataFlowProvider.get().logout()
        waitFor("SIGN UP")
        // Nothing is left under the sign-up screen: back leaves the app.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(rule.activity.isFinishing)
    }
}

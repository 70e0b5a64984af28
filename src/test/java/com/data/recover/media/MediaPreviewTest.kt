/*
 * Builds MediaPreviewViewModel by hand from a SavedStateHandle holding the navigation arguments, a
 * Room DAO, and ShopStub's cache and account pieces. It then renders MediaPreviewRoute in a
 * Compose rule and checks what the page shows for an image and for a video. composeHost runs the
 * ShopStub setup before the rule starts the activity. Each test then calls open, which creates the
 * database that tearDown closes.
 */
package com.data.recover.media

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.SavedStateHandle
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.navigation.compose.rememberNavController
import com.data.recover.usecase.MediaReportUseCase
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.dravorix.data.database.AppDatabase
import com.dravorix.data.database.DaoModule_ProvidesRecoverPathDaoFactory
import com.dravorix.data.database.DatabaseModule_ProvidesAppDatabaseFactory
import com.dravorix.data.model.MediaType
import com.dravorix.domain.ShopStub
import com.dravorix.domain.composeHost
import com.dravorix.ui.theme.AppTheme
import com.weldeza.account.usecase.BenefitUseCase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The media preview page as the recover graph opens it for a photo or a video from the list. */
@RunWith(RobolectricTestRunner::class)
class MediaPreviewTest {
    /**
     * Wrapped by composeHost instead of being registered directly, so the host activity is
     * declared before this rule launches it.
     */
    private val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var shop: ShopStub

    /**
     * The chain's setup makes a fresh ShopStub and resets it before each test, so shop is ready
     * inside open.
     */
    @get:Rule
    val chain: RuleChain = composeHost(rule) {
        shop = ShopStub()
        runBlocking { shop.reset() }
    }

    private lateinit var database: AppDatabase

    /**
     * database is only assigned in open, so each test has to call open before tearDown reads it.
     */
    @After
    fun tearDown() {
        database.close()
        shop.stop()
    }

    private fun open(file: File, type: MediaType) {
        database = DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(shop.context)
        val benefits = BenefitUseCase(shop.account, shop.guests)
        // The arguments mirror the route's keys: type is passed as the enum ordinal and isVip as
        // false, so the page renders as it would for a non-member.
        val model = MediaPreviewViewModel(
            SavedStateHandle(mapOf("path" to file.path, "name" to file.name, "type" to type.ordinal,
                "isVip" to false, "size" to file.length())),
            DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(database), shop.cache, RecoverMediaUseCase(),
            UsePermissionCheckUseCase(benefits, shop.account, shop.guests), benefits, MediaReportUseCase())
        rule.setContent {
            // The four empty lambdas leave the page's navigation callbacks doing nothing.
            AppTheme { MediaPreviewRoute(rememberNavController(), {}, {}, {}, {}, model) }
        }
    }

    @Test
    fun aPhotoOpensUnderItsNameAsAnImage() {
        // 64 bytes are enough because the assertions only look at the title and the image's
        // content description, both taken from the file name.
        open(File(shop.context.filesDir, "beach.jpg").apply { writeBytes(ByteArray(64)) }, MediaType.IMAGE)
        rule.onNodeWithText("beach.jpg").assertExists()
        rule.onNodeWithContentDescription("beach.jpg").assertExists()
    }

    @Test
    fun aVideoOpensUnderItsNameInThePlayer() {
        open(File(shop.context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }, MediaType.VIDEO)
        rule.onNodeWithText("clip.mp4").assertExists()
        // A video page embeds a media3 player view; finding its content frame among the activity's
        // views shows that the player was inflated.
        assertNotNull(rule.activity.findViewById<AspectRatioFrameLayout>(androidx.media3.ui.R.id.exo_content_frame))
    }
}

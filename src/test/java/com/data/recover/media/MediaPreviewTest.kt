package com.data.recover.media

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import com.data.recover.usecase.MediaReportUseCase
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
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
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The media preview page as the recover graph opens it for a photo from the list. */
@RunWith(RobolectricTestRunner::class)
class MediaPreviewTest {
    private val rule = createComposeRule()
    private lateinit var shop: ShopStub

    @get:Rule
    val chain: RuleChain = composeHost(rule) {
        shop = ShopStub()
        runBlocking { shop.reset() }
    }

    @After
    fun tearDown() = shop.stop()

    @Test
    fun aPhotoOpensUnderItsNameAsAnImage() {
        val photo = File(shop.context.filesDir, "beach.jpg").apply { writeBytes(ByteArray(64)) }
        val database = DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(shop.context)
        val benefits = BenefitUseCase(shop.account, shop.guests)
        val model = MediaPreviewViewModel(
            SavedStateHandle(mapOf("path" to photo.path, "name" to photo.name, "type" to MediaType.IMAGE.ordinal,
                "isVip" to false, "size" to photo.length())),
            DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(database), shop.cache, RecoverMediaUseCase(),
            UsePermissionCheckUseCase(benefits, shop.account, shop.guests), benefits, MediaReportUseCase())
        rule.setContent {
            AppTheme { MediaPreviewRoute(rememberNavController(), {}, {}, {}, {}, model) }
        }
        rule.onNodeWithText("beach.jpg").assertExists()
        rule.onNodeWithContentDescription("beach.jpg").assertExists()
        database.close()
    }
}

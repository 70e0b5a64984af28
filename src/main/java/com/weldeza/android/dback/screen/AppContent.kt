package com.weldeza.android.dback.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.data.recover.navigation.RecoverRoutes
import com.data.recover.navigation.recoverNavGraph
import com.weldeza.account.navigation.AccountRoutes
import com.weldeza.account.navigation.accountNavGraph
import com.weldeza.android.dback.navigation.ApplicationNavHost
import com.weldeza.android.dback.navigation.Routes
import com.weldeza.android.dback.navigation.mainNavGraph
import com.weldeza.android.dback.navigation.single
import com.weldeza.android.dback.navigation.splashNavGraph

/**
 * With no argument, state comes from rememberAppContentState(), so it survives recomposition of
 * this function.
 */
@Composable
fun AppContent(
    state: AppContentState = rememberAppContentState(),
) {
    // Read once; every lambda below captures this same controller, so all graphs share one back
    // stack.
    val navController = state.navController
    val context = LocalContext.current

    // Splash is the start destination, so every cold launch passes through splashNavGraph before
    // main, account or recover screens.
    ApplicationNavHost(state = state, startDestination = Routes.Splash.route) {

        // Only the product and main exits pass single(navController). The privacy dialog is pushed
        // without extra options, so onNavToBackPage (navigateUp) returns to splash.
        splashNavGraph(
            modifier = Modifier.fillMaxSize(),
            onNavToProductPage = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(AccountRoutes.Product.ProductSource.SPLASH.desc),
                    single(navController)
                )
            },
            onNavToMainPage = { navController.navigate(route = Routes.Main.route, single(navController)) },
            onNavToPrivacyDialog = { navController.navigate(Routes.PrivacyDialog.route) },
            modifyAgreeAction = state::actionView,
            onNavToBackPage = navController::navigateUp
        )

        // The product route gets no single(navController) here, unlike from splash, so navigateUp
        // from the product page comes back to Main. Each product route carries a ProductSource
        // desc (SPLASH, Main, Recover) telling the page where it was opened from.
        mainNavGraph(

            onNavToProduct = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(
                        (AccountRoutes.Product.ProductSource.Main.desc)
                    )
                )
            },

            onNavToMineTap = { navController.navigate(route = AccountRoutes.MinePage.route) },

            onNavToAllFilePermissionAuth = {
                navController.navigate(
                    route = RecoverRoutes.AllFilePermissionAuth.createRoute(it)
                )
            },
            onNavToAndroidDataPermissionAuth = {
                navController.navigate(
                    route = RecoverRoutes.AndroidDataPermissionAuth.createRoute(it)
                )
            },

            onNavToMediaScanPage = {
                navController.navigate(
                    route = RecoverRoutes.MediaScanPage.createRoute(it)
                )
            },
            onNavToSmsScanPage = {
                navController.navigate(
                    route = RecoverRoutes.SmsScanPage.route
                )
            },
            onNavToContactScanPage = {
                navController.navigate(
                    route = RecoverRoutes.ContactScanPage.route
                )
            },
            onNavToCallLogScanPage = {
                navController.navigate(
                    route = RecoverRoutes.CallLogScanPage.route
                )
            })

        // onReturnMainPage navigates to Main with single(navController) first and only then pushes
        // RateApp, so the rate dialog sits above Main and dismissing it lands there. Swapping the
        // two calls would have the Main navigation act after RateApp was opened.
        accountNavGraph(
            modifier = Modifier.fillMaxSize(),
            onBackPage = navController::navigateUp,
            modifyAgreeAction = state::actionView,
            onNavToPrivacyDialog = navController::navigateUp,
            onShowFeedbackReturnTipDialog = { navController.navigate(AccountRoutes.FeedbackReturnTipDialog.route) },
            onShowAccountLoginPage = { navController.navigate(AccountRoutes.LoginAndRegister.createRoute(true)) },
            onReturnMainPage = { isOpenRateApp ->
                navController.navigate(Routes.Main.route, single(navController))
                if (isOpenRateApp) navController.navigate(
                    AccountRoutes.RateApp.route
                )
            },
            onNavToOrderPage = { navController.navigate(AccountRoutes.OrderPage.route) },
            onNavToFeedbackPage = { navController.navigate(AccountRoutes.Feedback.route) },
            onNavToAboutPage = { navController.navigate(AccountRoutes.About.route) },
            onShowLogoutDialog = { navController.navigate(AccountRoutes.LogoutDialog.route) },
            onNavToSystemRecoverPathSettingPage = { navController.navigate(RecoverRoutes.RecoverPathSetting.route) },
            onNvaToBenefitPage = { navController.navigate(AccountRoutes.BenefitPage.route) },
            onNvaToProductPage = { navController.navigate(AccountRoutes.Product.createRoute(it.desc)) },
            onNavToGuestInfoPage = { navController.navigate(AccountRoutes.GuestInfoPage.route) },
            onNavToInputEmailToBindDialog = {
                navController.navigate(
                    AccountRoutes.BindInputEmailDialog.createRoute(
                        AccountRoutes.BindEmailDialog.BindSource.Guest_Info.desc
                    )
                )
            },
            onNavToChangeBindEmailDialog = { isChangeEmail: Boolean, email: String, bindSource: String ->
                navController.navigate(
                    AccountRoutes.BindEmailDialog.createRoute(
                        isChangeEmail, email, bindSource
                    )
                )
            }
        )

        // MediaPreviewPage receives item.type as its ordinal, so reordering that enum changes
        // which type an already built route decodes to. MediaScanPage and
        // AndroidDataPermissionAuth are built here the same way as in mainNavGraph; keep both call
        // sites in step. recoverNavGraph is the only graph handed navController itself rather than
        // callbacks alone.
        recoverNavGraph(
            navController = navController,
            onBackPage = navController::navigateUp,
            onNavToMediaPage = { navController.navigate(RecoverRoutes.MediaScanPage.createRoute(it)) },
            onNavToAndroidDataPermissionAuth = {
                navController.navigate(
                    route = RecoverRoutes.AndroidDataPermissionAuth.createRoute(it)
                )
            },
            onNavToMessageDetailPage = { threadId, threadName ->
                navController.navigate(
                    route = RecoverRoutes.MessageDetailPage.createRoute(threadId, threadName)
                )
            },
            onNavToMediaPreview = { item, isAlbumPage ->
                navController.navigate(
                    route = RecoverRoutes.MediaPreviewPage.crateRoute(
                        path = item.path,
                        name = item.name,
                        size = item.size,
                        type = item.type.ordinal,
                        isAlbumPage = isAlbumPage
                    )
                )
            },
            onNavToLoginPage = {
                navController.navigate(
                    route = AccountRoutes.LoginAndRegister.createRoute(true)
                )
            },
            onNavToProductPage = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(AccountRoutes.Product.ProductSource.Recover.desc)
                )
            },
            onNavToInputEmailToBindDialog = {
                navController.navigate(
                    AccountRoutes.BindInputEmailDialog.createRoute(
                        AccountRoutes.BindEmailDialog.BindSource.Recover.desc
                    )
                )
            },
            onNavToContactDetailPage = { contact ->
                navController.navigate(
                    RecoverRoutes.ContactDetailPage.createRoute(
                        contactId = contact.id,
                        musterName = contact.name,
                        phone = contact.phone,
                        homePhone = contact.homePhone,
                        companyPhone = contact.companyPhone,
                        contactIcon = contact.avatar
                    )
                )
            }
        )

    }
}

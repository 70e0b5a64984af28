/*
 * Builds the app's root navigation host, which starts at the splash screen, and wires the splash,
 * main, account and recover graphs together. Each graph gets callbacks that turn a screen's
 * request into a navigate call with a route string built by the routes objects. Arguments such as
 * the product source, scan input or contact fields are encoded into that string through
 * createRoute. All graphs share one NavController taken from the state, so every screen lands on a
 * single back stack, and every onBack handler passed here calls navigateUp on it.
 */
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
 * The state parameter defaults to rememberAppContentState(), so callers may omit it or pass their
 * own. The composable reads navController from it and passes its actionView to the splash and
 * account graphs as their onActionView handler.
 */
@Composable
fun AppContent(
    state: AppContentState = rememberAppContentState(),
) {
    // Read once here, and every lambda below closes over this same controller. A screen in one
    // graph can therefore push a route owned by another graph, and back presses unwind across
    // graph boundaries.
    val navController = state.navController
    val context = LocalContext.current

    // Each graph call inside this builder adds that graph's destinations to the host. Because
    // Splash is the start destination, it is the bottom of the stack until a navigation using
    // single(navController) is made.
    ApplicationNavHost(state = state, startDestination = Routes.Splash.route) {

        // Only the product and main exits pass single(navController). The privacy dialog is pushed
        // without extra options, so onBack (navigateUp) returns to splash.
        splashNavGraph(
            modifier = Modifier.fillMaxSize(),
            toProduct = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(AccountRoutes.Product.ProductSource.SPLASH.desc),
                    single(navController)
                )
            },
            toMain = { navController.navigate(route = Routes.Main.route, single(navController)) },
            toPrivacyDialog = { navController.navigate(Routes.PrivacyDialog.route) },
            onActionView = state::actionView,
            onBack = navController::navigateUp
        )

        // Every exit from Main is pushed with no navigation options, so Main stays beneath the
        // pushed screen. The value each permission-guide and media-scan callback receives is
        // forwarded unchanged into createRoute. The SMS, contact and call-log scans take fixed
        // routes with no argument. Products opened from here are tagged with the Main source.
        mainNavGraph(

            toProduct = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(
                        (AccountRoutes.Product.ProductSource.Main.desc)
                    )
                )
            },

            toMine = { navController.navigate(route = AccountRoutes.MinePage.route) },

            toAllFilePermissionGuide = {
                navController.navigate(
                    route = RecoverRoutes.AllFilePermissionAuth.createRoute(it)
                )
            },
            toAndroidDataGuide = {
                navController.navigate(
                    route = RecoverRoutes.AndroidDataPermissionAuth.createRoute(it)
                )
            },

            toMediaScan = {
                navController.navigate(
                    route = RecoverRoutes.MediaScanPage.createRoute(it)
                )
            },
            toSmsScan = {
                navController.navigate(
                    route = RecoverRoutes.SmsScanPage.route
                )
            },
            toContactScan = {
                navController.navigate(
                    route = RecoverRoutes.ContactScanPage.route
                )
            },
            toCallLogScan = {
                navController.navigate(
                    route = RecoverRoutes.CallLogScanPage.route
                )
            })

        // toMain navigates to Main with single(navController) first and only then pushes
        // RateApp, so the rate dialog sits above Main and dismissing it lands there. Swapping the
        // two calls would have the Main navigation act after RateApp was opened.
        accountNavGraph(
            modifier = Modifier.fillMaxSize(),
            onBack = navController::navigateUp,
            onActionView = state::actionView,
            onLoginSuccess = navController::navigateUp,
            onExitFeedbackDialog = { navController.navigate(AccountRoutes.FeedbackReturnTipDialog.route) },
            toLogin = { navController.navigate(AccountRoutes.LoginAndRegister.createRoute(true)) },
            toMain = { isOpenRateApp ->
                navController.navigate(Routes.Main.route, single(navController))
                if (isOpenRateApp) navController.navigate(
                    AccountRoutes.RateApp.route
                )
            },
            toOrder = { navController.navigate(AccountRoutes.OrderPage.route) },
            toFeedback = { navController.navigate(AccountRoutes.Feedback.route) },
            toAbout = { navController.navigate(AccountRoutes.About.route) },
            toLogoutDialog = { navController.navigate(AccountRoutes.LogoutDialog.route) },
            toSetRecoverPath = { navController.navigate(RecoverRoutes.RecoverPathSetting.route) },
            toBenefit = { navController.navigate(AccountRoutes.BenefitPage.route) },
            toProduct = { navController.navigate(AccountRoutes.Product.createRoute(it.desc)) },
            toGuestInfo = { navController.navigate(AccountRoutes.GuestInfoPage.route) },
            toBindInputDialog = { source ->
                navController.navigate(AccountRoutes.BindInputEmailDialog.createRoute(source))
            },
            toBindDialog = { isRegisterEd: Boolean, email: String, bindSource: String ->
                navController.navigate(
                    AccountRoutes.BindEmailDialog.createRoute(
                        isRegisterEd, email, bindSource
                    )
                )
            }
        )

        // Unlike the other graphs, recover also receives the controller itself alongside its
        // callbacks. toMediaPreview flattens the item into separate route arguments and sends type
        // as its enum ordinal. Reordering that enum's constants would therefore make the receiving
        // screen read a different type for the same index. toBindAccount reuses the bind-input
        // dialog that the account graph opens, but with the source fixed to Recover. toLogin
        // passes true, the same value the account graph's toLogin uses. toContactDetail passes six
        // contact fields one by one, so every one of them must fit in a route string.
        recoverNavGraph(
            controller = navController,
            onBack = navController::navigateUp,
            toMediaScan = { navController.navigate(RecoverRoutes.MediaScanPage.createRoute(it)) },
            toAndroidDataGuide = {
                navController.navigate(
                    route = RecoverRoutes.AndroidDataPermissionAuth.createRoute(it)
                )
            },
            toMessageDetail = { threadId, threadName ->
                navController.navigate(
                    route = RecoverRoutes.MessageDetailPage.createRoute(threadId, threadName)
                )
            },
            toMediaPreview = { item, isVip ->
                navController.navigate(
                    route = RecoverRoutes.MediaPreviewPage.createRoute(
                        path = item.path,
                        name = item.name,
                        size = item.size,
                        type = item.type.ordinal,
                        isVip = isVip
                    )
                )
            },
            toLogin = {
                navController.navigate(
                    route = AccountRoutes.LoginAndRegister.createRoute(true)
                )
            },
            toProduct = {
                navController.navigate(
                    route = AccountRoutes.Product.createRoute(AccountRoutes.Product.ProductSource.Recover.desc)
                )
            },
            toBindAccount = {
                navController.navigate(
                    AccountRoutes.BindInputEmailDialog.createRoute(
                        AccountRoutes.BindEmailDialog.BindSource.Recover.desc
                    )
                )
            },
            toContactDetail = { contact ->
                navController.navigate(
                    RecoverRoutes.ContactDetailPage.createRoute(
                        id = contact.id,
                        name = contact.name,
                        phone = contact.phone,
                        homePhone = contact.homePhone,
                        companyPhone = contact.companyPhone,
                        avatar = contact.avatar
                    )
                )
            }
        )

    }
}

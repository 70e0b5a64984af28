/*
 * Registers the account feature's screens and dialogs on a Compose navigation graph, each under a
 * route string taken from AccountRoutes. No destination navigates by itself: every move, back
 * press and web page is a lambda handed in by the caller, and each destination only wires those
 * lambdas into its screen composable. accountNavGraph calls the three small builder extensions
 * first and then declares the rest inline. Arguments declared with navArgument are parsed by
 * Navigation into each back-stack entry, but only the two bind dialogs read them in this file; the
 * source string travels from guest info through both bind dialogs.
 */
package com.weldeza.account.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument

import com.dravorix.ui.common.CommonDialogContent
import com.dravorix.ui.theme.font14Weight600
import com.weldeza.account.R
import com.weldeza.account.about.AboutRoute
import com.weldeza.account.feedback.FeedbackRoute
import com.weldeza.account.guest.BindEmailDialog
import com.weldeza.account.guest.BindInputEmailDialog
import com.weldeza.account.guest.GuestInfoRoute
import com.weldeza.account.login.AccountRoute
import com.weldeza.account.login.LoginRoute
import com.weldeza.account.login.LogoutDialog
import com.weldeza.account.login.SignupRoute
import com.weldeza.account.mine.MineRoute
import com.weldeza.account.purchase.BenefitRoute
import com.weldeza.account.purchase.OrderRoute
import com.weldeza.account.purchase.ProductRoute
import com.weldeza.account.rate.RateRoute

/**
 * Adds a plain destination under the Login route and passes every callback to LoginRoute
 * unchanged; onForgetPassword receives a String from the screen.
 */
fun NavGraphBuilder.loginScreen(
    modifier: Modifier,
    onSignUp: () -> Unit,
    onForgetPassword: (String) -> Unit,
    onLoginSuccess: () -> Unit,
    onBack: () -> Unit
) {
    composable(route = AccountRoutes.Login.route) {
        LoginRoute(
            modifier = modifier,
            onSignUp = onSignUp,
            onForgetPassword = onForgetPassword,
            onLoginSuccess = onLoginSuccess,
            onBack = onBack
        )
    }
}

/**
 * Shows SignupRoute under the SignIn route; onSwitchLogin is the only way this screen hands over
 * to another account screen.
 */
fun NavGraphBuilder.signInScreen(
    modifier: Modifier,
    onSwitchLogin: () -> Unit,
    onLoginSuccess: () -> Unit,
    onEula: () -> Unit,
    onPrivacy: () -> Unit
) {
    composable(route = AccountRoutes.SignIn.route) {
        SignupRoute(
            modifier = modifier,
            onSwitchLogin = onSwitchLogin,
            onLoginSuccess = onLoginSuccess,
            onEula = onEula,
            onPrivacy = onPrivacy
        )
    }
}

/**
 * Dialog destination whose only action, onUpdate, runs onBack; its button slot is left empty.
 */
fun NavGraphBuilder.loginSqueezeOutDialog(onBack: () -> Unit) {
    dialog(route = AccountRoutes.LoginSqueezeOutDialog.route) {
        CommonDialogContent(title = {
                Text(text = "message")
            }, updateButton = {
            }, onUpdate = onBack)
    }
}

/**
 * Every parameter is a callback. The to* lambdas ask the caller to navigate, onActionView opens
 * the given address, and toBindDialog and toBindInputDialog carry the values their dialogs' routes
 * declare.
 */
fun NavGraphBuilder.accountNavGraph(
    modifier: Modifier,
    onBack: () -> Unit,
    onActionView: (url: String) -> Unit,
    onLoginSuccess: () -> Unit,
    onExitFeedbackDialog: () -> Unit,
    toLogin: () -> Unit,
    toMain: (loginRefreshHome: Boolean) -> Unit,
    toOrder: () -> Unit,
    toFeedback: () -> Unit,
    toAbout: () -> Unit,
    toLogoutDialog: () -> Unit,
    toSetRecoverPath: () -> Unit,
    toBenefit: () -> Unit,
    toProduct: (source: AccountRoutes.Product.ProductSource) -> Unit,
    toGuestInfo: () -> Unit,
    toBindInputDialog: (source: String) -> Unit,
    toBindDialog: (isRegisterEd: Boolean, email: String, source: String) -> Unit
) {
    // The stand-alone sign-in and sign-up routes and the forced-logout notice; the graph holds no
    // NavController, so each switches to the account screen through toLogin.
    loginScreen(
        modifier = modifier,
        onSignUp = toLogin,
        onForgetPassword = { onActionView("https://account.company.example/reset-password/") },
        onLoginSuccess = onLoginSuccess,
        onBack = onBack
    )
    // Both the switch-to-login action here and the sign-up action on the login screen go to
    // toLogin.
    signInScreen(
        modifier = modifier,
        onSwitchLogin = toLogin,
        onLoginSuccess = onLoginSuccess,
        onEula = { onActionView("https://www.company.example/company/terms-conditions/") },
        onPrivacy = { onActionView("https://www.company.example/company/privacy-policy/") }
    )
    loginSqueezeOutDialog(onBack = onBack)

    // Combined account screen with three arguments; the content lambda ignores its back-stack
    // entry, so none of them is passed to AccountRoute here.
    composable(
        route = AccountRoutes.LoginAndRegister.route,
        arguments = listOf(
            navArgument(name = "hasLogin") {
                type = NavType.BoolType
                defaultValue = false
            },
            navArgument(name = "email") {
                type = NavType.StringType
                // Nullable and with no default, so a missing email reads as null rather than an
                // empty string.
                nullable = true
            },
            navArgument(name = "reason") {
                type = NavType.IntType
                // A route without a reason falls back to the code of Reason.EMPTY.
                defaultValue = AccountRoutes.LoginAndRegister.Reason.EMPTY.code
            },
        ),
    ) {
        // Fills the screen with its own Modifier, so the caller's modifier is not applied to this
        // destination.
        AccountRoute(
            modifier = Modifier.fillMaxSize(),
            onBack = onBack,
            onForgetPassword = { onActionView("https://account.company.example/reset-password/") },
            onPrivacy = { onActionView("https://www.company.example/company/privacy-policy/") },
            onEula = { onActionView("https://www.company.example/company/terms-conditions/") },
            onLoginSuccess = onLoginSuccess
        )
    }

    composable(route = AccountRoutes.Feedback.route) {
        FeedbackRoute(modifier = Modifier.fillMaxSize(),
            onBack = onBack,
            onExitFeedbackDialog = onExitFeedbackDialog)
    }

    // Confirmation shown before leaving feedback: dismissing it by tapping outside or pressing
    // back runs onBack once and closes only the dialog, while the OK button leaves both.
    dialog(route = AccountRoutes.FeedbackReturnTipDialog.route) {
        CommonDialogContent(title = {
            Text(text = "Are you sure to close \nthe feedback window?",
                fontSize = 16.sp)
        }, content = {
        }, onDismiss = onBack, updateButton = {
            Text(text = stringResource(R.string.ok), color = Color.White, style = font14Weight600)
        }, onUpdate = {
            // Closes the dialog, then leaves the feedback screen
            onBack.invoke()
            onBack.invoke()
        })
    }

    // About page: onAbout and the legal links all go out through onActionView with fixed
    // addresses.
    composable(route = AccountRoutes.About.route) {
        AboutRoute(
            modifier = Modifier.fillMaxSize(),
            onBack = onBack,
            onAbout = { onActionView.invoke("https://www.company.example") },
            onEula = { onActionView("https://www.company.example/company/terms-conditions/") },
            onPrivacy = { onActionView("https://www.company.example/company/privacy-policy/") }
        )
    }

    // source defaults to an empty string, so the product route can be opened without one;
    // ProductRoute is not given the value here.
    composable(route = AccountRoutes.Product.route,
        arguments = listOf(
            navArgument("source") {
                type = NavType.StringType
                defaultValue = ""
            }
        )) {
        // toMain is passed on with its Boolean, so the product screen decides whether home
        // refreshes after login.
        ProductRoute(
            modifier = Modifier.fillMaxSize(),
            toLogin = toLogin,
            toMain = toMain,
            onBack = onBack
        )
    }

    // Uses the caller's modifier, unlike the full-screen destinations.
    composable(route = AccountRoutes.MinePage.route) {
        MineRoute(
            modifier = modifier,
            toOrder = toOrder,
            toFeedback = toFeedback,
            toAbout = toAbout,
            toLogin = toLogin,
            toLogoutDialog = toLogoutDialog,
            toSetRecoverPath = toSetRecoverPath,
            toBenefit = toBenefit,
            toProduct = toProduct,
            toGuestInfo = toGuestInfo,
            toMain = { toMain(false) }
        )
    }

    // Order and benefit pages only need a way back.
    composable(route = AccountRoutes.OrderPage.route) {
        OrderRoute(
            modifier = modifier,
            onBack = onBack
        )
    }
    composable(route = AccountRoutes.BenefitPage.route) {
        BenefitRoute(
            modifier = modifier,
            onBack = onBack
        )
    }
    // Binding from guest info opens the email input dialog tagged with the Guest_Info source text,
    // which the later bind dialog carries on.
    composable(route = AccountRoutes.GuestInfoPage.route) {
        GuestInfoRoute(
            modifier = modifier,
            onBack = onBack,
            toLogin = toLogin,
            toBindAccount = { toBindInputDialog(AccountRoutes.BindEmailDialog.BindSource.Guest_Info.desc) }
        )
    }

    // Neither back press nor an outside tap closes this dialog, so it leaves only through
    // RateRoute's own callbacks; usePlatformDefaultWidth false lets the content set its width.
    dialog(
        route = AccountRoutes.RateApp.route,
        dialogProperties = DialogProperties(
            dismissOnClickOutside = false,
            dismissOnBackPress = false,
            usePlatformDefaultWidth = false,
        )
    ) {
        RateRoute(
            onBack = onBack,
            toFeedback = toFeedback
        )
    }

    // Only outside taps are blocked; dismissOnBackPress keeps its default, so back still closes
    // the logout dialog.
    dialog(route = AccountRoutes.LogoutDialog.route,
        dialogProperties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        )) {
        LogoutDialog(
            onBack = onBack
        )
    }

    dialog(
        route = AccountRoutes.BindInputEmailDialog.route,
        arguments = listOf(
            navArgument(name = "source") {
                type = NavType.StringType
                defaultValue = ""
            },
        ),
        dialogProperties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) { backStackEntry ->
        val source = backStackEntry.arguments?.getString("source") ?: ""
        // toBindDialog is passed through unchanged, so the input dialog supplies the registered
        // flag, email and source itself.
        BindInputEmailDialog(
            onBack = onBack,
            source = source,
            toBindDialog = toBindDialog,
        )
    }

    // All three arguments have defaults, so a bare route still resolves; isRegisterEd and email
    // are not read in this file.
    dialog(
        route = AccountRoutes.BindEmailDialog.route,
        arguments = listOf(
            navArgument(name = "isRegisterEd") {
                type = NavType.BoolType
                defaultValue = false
            },
            navArgument(name = "email") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument(name = "source") {
                type = NavType.StringType
                defaultValue = ""
            },
        ),
        dialogProperties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // toBindOtherEmail reads source from this dialog's back-stack entry and reopens the input
        // dialog with it, so the origin survives a switch to another address; a missing value
        // becomes an empty string through orEmpty.
        BindEmailDialog(
            onBack = onBack,
            onForgetPassword = { onActionView("https://account.company.example/reset-password/") },
            toBindOtherEmail = { toBindInputDialog(it.arguments?.getString("source").orEmpty()) },
        )
    }
}

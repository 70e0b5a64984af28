/*
 * Adds the splash, privacy-dialog and main destinations to a navigation graph and leaves every
 * actual navigation step to callbacks from the caller. The splash screen and the privacy dialog
 * share the toProduct and toMain callbacks. The dialog turns its two link actions into
 * onActionView calls with fixed URLs. The main graph passes each of its callbacks unchanged to
 * MainRoute. The single function builds options that clear the back stack before navigating.
 */
package com.weldeza.android.dback.navigation

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog

import com.weldeza.android.dback.screen.MainRoute
import com.weldeza.android.dback.screen.PrivacyDialog
import com.weldeza.android.dback.screen.SplashScreenRoute

fun NavGraphBuilder.splashNavGraph(
    modifier: Modifier = Modifier,
    toProduct: () -> Unit,
    toMain: () -> Unit,
    toPrivacyDialog: () -> Unit,
    onActionView: (url: String) -> Unit,
    onBack: () -> Unit
) {
    composable(route = Routes.Splash.route) {
        SplashScreenRoute(
            modifier = modifier,
            toProduct = toProduct,
            toMain = toMain,
            toPrivacyDialog = toPrivacyDialog
        )
    }
    // The first two flags stop a back press or a tap outside from dismissing the dialog, so the
    // user has to pick one of its actions.
    dialog(
        route = Routes.PrivacyDialog.route,
        dialogProperties = DialogProperties(false, false, false)
    ) {

        // Keyed on onActionView: a new callback from the caller gives a new lambda, and otherwise
        // the same instance is reused across recompositions.
        val onPrivacyPolicy = remember(onActionView) {
            {
                onActionView("https://www.vendor.example/company/privacy-policy/")
            }
        }

        val onLicense = remember(onActionView) {
            {
                onActionView("https://www.vendor.example/company/license-agreement/")
            }
        }

        // After Agree the dialog goes on to the product or the main screen; Cancel runs onBack.
        PrivacyDialog(
            onPrivacy = onPrivacyPolicy,
            onLicense = onLicense,
            onBack = onBack,
            toProduct = toProduct,
            toMain = toMain
        )
    }
}

fun NavGraphBuilder.mainNavGraph(
    modifier: Modifier = Modifier,
    toProduct: () -> Unit,
    toMine: () -> Unit,
    toAllFilePermissionGuide: (type: Int) -> Unit,
    toAndroidDataGuide: (type: Int) -> Unit,
    toMediaScan: (type: Int) -> Unit,
    toSmsScan: () -> Unit,
    toContactScan: () -> Unit,
    toCallLogScan: () -> Unit
) {
    composable(route = Routes.Main.route) {
        MainRoute(
            modifier = modifier,
            toProduct = toProduct,
            toMine = toMine,
            toAllFilePermissionGuide = toAllFilePermissionGuide,
            toAndroidDataGuide = toAndroidDataGuide,
            toMediaScan = toMediaScan,
            toSmsScan = toSmsScan,
            toContactScan = toContactScan,
            toCallLogScan = toCallLogScan
        )
    }
}

// Pops the whole graph so the target becomes the only back stack entry.
fun single(controller: NavController): NavOptions {
    return navOptions {
        // Popping up to the graph's own id with inclusive also removes the start destination. For
        // example, navigating from Splash to Main with these options leaves only Main on the
        // stack, so back leaves the graph instead of returning to Splash.
        popUpTo(controller.graph.id) {
            inclusive = true
        }
    }
}

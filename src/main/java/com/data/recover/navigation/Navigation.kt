/*
 * Registers the recovery feature's screens and one dialog on a Compose navigation graph, binding
 * each route from RecoverRoutes to its screen composable. Each route argument is declared with a
 * type and a default, so a missing value becomes 0, an empty string, false or null instead of
 * failing. Moving between screens happens through the lambdas the caller passes in, and each
 * screen gets only the ones it uses. Only the media preview screen also gets the NavController
 * itself.
 */
package com.data.recover.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navArgument
import com.data.recover.call.CallLogRoute
import com.data.recover.contact.ContactDetailRoute
import com.data.recover.contact.ContactRoute
import com.data.recover.media.MediaPreviewRoute
import com.data.recover.media.MediaRoute
import com.data.recover.message.MessageDetailRoute
import com.data.recover.message.MessageRoute
import com.data.recover.permission.AllFilePermissionRoute
import com.data.recover.permission.AndroidDataPermissionRoute
import com.data.recover.setting.RecoverPathSettingDialog
import com.dravorix.data.model.ContactDetail
import com.dravorix.data.model.MediaInfo

/**
 * Extends NavGraphBuilder, so it must be called inside a NavHost builder block. The same onBack is
 * handed to every destination, including the dialog, so back handling is decided once by the
 * caller.
 */
fun NavGraphBuilder.recoverNavGraph(
    controller: NavController,
    onBack: () -> Unit,
    toMediaScan: (type: Int) -> Unit,
    toAndroidDataGuide: (type: Int) -> Unit,
    toMessageDetail: (conversation: String, title: String) -> Unit,
    toMediaPreview: (item: MediaInfo, isVip: Boolean) -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
    toContactDetail: (contact: ContactDetail) -> Unit
) {
    composable(
        RecoverRoutes.AllFilePermissionAuth.route,
        arguments = listOf(navArgument("type") {
            type = NavType.IntType
            // The default of 0 applies when the navigation call supplies no type.
            defaultValue = 0
        })
    ) {
        // The arguments Bundle is nullable, so the elvis keeps type at 0 when no Bundle is
        // attached.
        val type = it.arguments?.getInt("type") ?: 0
        AllFilePermissionRoute(
            modifier = Modifier.fillMaxSize(),
            type = type,
            toMediaScan = toMediaScan,
            toAndroidDataGuide = toAndroidDataGuide,
            onBack = onBack
        )
    }
    composable(
        RecoverRoutes.AndroidDataPermissionAuth.route,
        arguments = listOf(navArgument("type") {
            type = NavType.IntType
            defaultValue = 0
        })
    ) {
        // This is read the same way as on the all-files permission screen, and falls back to 0 in
        // the same way.
        val type = it.arguments?.getInt("type") ?: 0
        AndroidDataPermissionRoute(
            modifier = Modifier.fillMaxSize(),
            type = type,
            toScan = toMediaScan,
            onBack = onBack
        )
    }
    composable(
        RecoverRoutes.MediaScanPage.route,
        arguments = listOf(navArgument("type") {
            type = NavType.IntType
            defaultValue = 0
        })
    ) {
        // The int is passed unchanged as typeOrdinal. Whatever integer the caller's toMediaScan
        // put into the route is what MediaRoute receives.
        val type = it.arguments?.getInt("type") ?: 0
        MediaRoute(
            modifier = Modifier.fillMaxSize(),
            typeOrdinal = type,
            toDetail = toMediaPreview,
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack,
        )
    }
    // The SMS, contact and call log scan screens take no route arguments, so they are registered
    // by route alone.
    composable(RecoverRoutes.SmsScanPage.route) {
        MessageRoute(
            modifier = Modifier.fillMaxSize(),
            toMessageDetail = toMessageDetail,
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack
        )
    }
    composable(RecoverRoutes.ContactScanPage.route) {
        ContactRoute(
            modifier = Modifier.fillMaxSize(),
            toContactDetail = toContactDetail,
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack
        )
    }
    composable(RecoverRoutes.CallLogScanPage.route) {
        CallLogRoute(
            modifier = Modifier.fillMaxSize(),
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack
        )
    }
    composable(
        route = RecoverRoutes.MessageDetailPage.route,
        arguments = listOf(
            navArgument("conversation") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("title") {
                type = NavType.StringType
                defaultValue = ""
            },
        )
    ) {
        // The conversation and title arguments declared above are not read in this block. They are
        // only typed and defaulted here, and MessageDetailRoute receives no values from it.
        MessageDetailRoute(
            modifier = Modifier.fillMaxSize(),
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack,
            toMediaPreview = toMediaPreview
        )
    }
    composable(
        route = RecoverRoutes.MediaPreviewPage.route,
        arguments = listOf(
            navArgument("path") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("name") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("type") {
                type = NavType.IntType
                defaultValue = 0
            },
            navArgument("isVip") {
                type = NavType.BoolType
                defaultValue = false
            },
            navArgument("size") {
                // The default must be a Long (0L) to match NavType.LongType. A plain Int literal
                // would not match the declared type.
                type = NavType.LongType
                defaultValue = 0L
            },
        )
    ) {
        // This screen is given the controller itself in addition to the shared lambdas. It can
        // therefore navigate or pop directly.
        MediaPreviewRoute(
            navController = controller,
            toLogin = toLogin,
            toProduct = toProduct,
            toBind = toBindAccount,
            onBack = onBack
        )
    }
    composable(
        RecoverRoutes.ContactDetailPage.route,
        arguments = listOf(
            navArgument("id") {
                // When the route carries no id, the contact id defaults to 0L.
                type = NavType.LongType
                defaultValue = 0L
            },
            navArgument("name") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("phone") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("homePhone") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("companyPhone") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("avatar") {
                // A contact without a photo has no avatar in the route.
                type = NavType.StringType
                // A null default is only accepted by Navigation when the argument is marked
                // nullable. Without this line, registering the destination would throw.
                nullable = true
                defaultValue = null
            }
        )
    ) {
        ContactDetailRoute(
            modifier = Modifier.fillMaxSize(),
            toLogin = toLogin,
            toProduct = toProduct,
            toBindAccount = toBindAccount,
            onBack = onBack
        )
    }
    // This is registered as a dialog destination, so it is shown over the current screen instead
    // of replacing it. Because dismissOnClickOutside is false, a tap outside does not close it.
    // Setting usePlatformDefaultWidth to false lets the dialog content choose its own width
    // instead of the platform's default width.
    dialog(
        RecoverRoutes.RecoverPathSetting.route,
        dialogProperties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
    ) {
        RecoverPathSettingDialog(
            onBack = onBack
        )
    }
}

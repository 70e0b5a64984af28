/*
 * Closed set of navigation destinations, each singleton carrying its fixed route string.
 */
package com.weldeza.android.dback.navigation

sealed class Routes(
    val route: String,
) {
    data object Splash : Routes("app/splash")

    data object PrivacyDialog : Routes("app/privacy/dialog")

    data object Main : Routes("app/main")
}

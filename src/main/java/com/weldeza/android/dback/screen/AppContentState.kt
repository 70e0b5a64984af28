/*
 * Holds the navigation controller and coroutine scope for the app's composables, and opens a URI
 * in another app through an ACTION_VIEW intent.
 */
package com.weldeza.android.dback.screen

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.CoroutineScope

class AppContentState(
    val navController: NavHostController,
    val coroutineScope: CoroutineScope,
) {
    fun actionView(uriString: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
        // Any failure to start the activity, such as no app handling the URI, is discarded, so the
        // call does nothing instead of crashing.
        runCatching {
            navController.context.startActivity(intent)
        }
    }
}

@Composable
fun rememberAppContentState(
    // The scope is created once per slot and cancelled when this call leaves the composition.
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    navController: NavHostController = rememberNavController(),
): AppContentState {
    // A new holder is built only when the controller or scope instance changes.
    return remember(navController, coroutineScope) {
        AppContentState(navController, coroutineScope)
    }
}

package com.weldeza.android.dback.screen

import android.content.Intent
import android.net.Uri
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

class AppContentState(
    val navController: NavHostController,
    val coroutineScope: CoroutineScope,
) {
    fun actionView(uriString: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
        // Any failure to start the activity, such as no app handling the URI, is silently dropped.
        runCatching {
            navController.context.startActivity(intent)
        }
    }
}

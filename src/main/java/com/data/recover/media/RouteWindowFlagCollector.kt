/*
 * Sets or clears the secure window flag on the last activity each time a back stack entry arrives.
 * For VIP users the flag is always cleared. For other users, routes containing
 * recover/media/preview set FLAG_SECURE, and every other non-null route clears it.
 */
package com.data.recover.media

import android.view.WindowManager
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import kotlinx.coroutines.flow.FlowCollector

internal class RouteWindowFlagCollector(
    private val state: State<MediaPreviewUiState>,
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        LogHelper.d("current backStack ${value.destination.route}")
        // isVip is read at each emission, so a VIP change takes effect at the next navigation.
        if (state.value.isVip) {
            ActivityTask.peekLast()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else if (value.destination.route != null) {
            // Non-VIP users can't capture the preview screen.
            when {
                value.destination.route?.contains("recover/media/preview") == true -> {
                    ActivityTask.peekLast()?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE,
                    )
                }

                else -> {
                    ActivityTask.peekLast()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }
        }
    }
}

/*
 * Is the Compose disposal result that unregisters the given observer from the owner's lifecycle.
 */
package com.data.recover.media

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleObserverRemover(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // After this call, the observer gets no further lifecycle events from this owner.
        owner.lifecycle.removeObserver(observer)
    }
}

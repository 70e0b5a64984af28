/*
 * Passes on to the wrapped collector only the progress values of at least 0.3.
 */
package com.data.recover.media

import kotlinx.coroutines.flow.FlowCollector

internal class AudioPreviewThresholdCollector(
    private val downstream: FlowCollector<Float>,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // For example, 0.3f and 0.8f are forwarded, and 0.29f is dropped.
        if (value >= 0.3f) {
            downstream.emit(value)
        }
    }
}

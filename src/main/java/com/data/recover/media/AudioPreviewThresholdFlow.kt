/*
 * Wraps an upstream progress flow so collectors receive only values at or above 0.3.
 */
package com.data.recover.media

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AudioPreviewThresholdFlow(
    private val upstream: Flow<Float>,
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // Each collect call starts its own upstream collection through a new filtering collector.
        upstream.collect(AudioPreviewThresholdCollector(collector))
    }
}

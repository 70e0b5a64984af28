/*
 * Wraps an upstream state flow and collects it through PendingFilterCollector, so downstream
 * collectors receive only SCANNING states.
 */
package com.data.recover.media

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PendingFilterFlow(
    private val upstream: Flow<MediaUiState>
) : Flow<MediaUiState> {
    override suspend fun collect(collector: FlowCollector<MediaUiState>) {
        upstream.collect(PendingFilterCollector(collector))
    }
}

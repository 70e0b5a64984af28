/*
 * Forwards only UI states whose scanState is SCANNING to the wrapped collector, dropping every
 * other state.
 */
package com.data.recover.media

import kotlinx.coroutines.flow.FlowCollector

class PendingFilterCollector(
    private val collector: FlowCollector<MediaUiState>
) : FlowCollector<MediaUiState> {
    override suspend fun emit(value: MediaUiState) {
        if (value.scanState == ScanState.SCANNING) {
            collector.emit(value)
        }
    }
}

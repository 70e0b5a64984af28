package com.data.recover.media

/**
 * Progress of a media scan: NONE before it starts, PAUSE while the consumers wait.
 */
enum class ScanState {
    NONE,
    SCANNING,
    PAUSE,
    FINISH
}

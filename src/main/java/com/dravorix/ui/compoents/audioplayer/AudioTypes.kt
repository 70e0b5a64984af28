package com.dravorix.ui.compoents.audioplayer

enum class PlayState { STOP, PLAY, LOADING }

/**
 * The track being played; EMPTY (no id) before the first play.
 */
data class AudioPlayItem(val id: String, val url: String) {
    companion object {
        val EMPTY = AudioPlayItem("", "")
    }
}

enum class AudioPlayEvent { PlayComplete, PlayError }

/**
 * Milliseconds as "mm:ss", e.g. 75000 gives "01:15".
 */
fun Long.formatSce(): String = "%02d:%02d".format(this / 60000, this / 1000 % 60)

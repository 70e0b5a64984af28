package com.data.recover.setting

/**
 * Outcome of saving a recover path: the chosen folder, or why it could not be kept.
 */
sealed interface RecoverPathEvent {
    data class SettingSuccess(val path: String) : RecoverPathEvent

    data class SettingFailed(val code: Int) : RecoverPathEvent {
        companion object {
            const val CREATE_DIR_EXCEPTION = 1
            const val SAVE_CACHE_EXCEPTION = 2
        }
    }
}

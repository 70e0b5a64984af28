package com.data.recover.media

/**
 * The recover dialogs shown while and after items are written back.
 */
enum class RecoverState {
    RECOVERING,
    SUCCESS,
    FAILED
}

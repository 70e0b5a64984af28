package com.data.recover.message

import com.data.recover.media.RecoverState

/**
 * Recover events of the SMS screens, dispatched by HandleSmsLogEventAction.
 */
sealed interface MessageEvent {
    data class RecoverResult(val state: RecoverState) : MessageEvent
    data class PermissionCheck(val code: Int) : MessageEvent
}

package com.data.recover.call

import com.data.recover.media.RecoverState

/** One-off events of the call-log screen: recover progress and the membership gate's codes. */
sealed interface CallLogEvent {
    data class RecoverResult(val state: RecoverState) : CallLogEvent
    data class PermissionCheck(val code: Int) : CallLogEvent
}

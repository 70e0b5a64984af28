package com.data.recover.contact

import com.data.recover.media.RecoverState

/** One-off events of the contact screens: recover progress and the membership gate's codes. */
sealed interface ContactEvent {
    data class RecoverResult(val state: RecoverState) : ContactEvent
    data class PermissionCheck(val code: Int) : ContactEvent
}

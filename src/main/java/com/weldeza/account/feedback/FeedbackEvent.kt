/*
 * One-shot feedback submission outcome: success, or failure with an optional message.
 */
package com.weldeza.account.feedback

sealed interface FeedbackEvent {
    object Success : FeedbackEvent
    data class Failure(val message: String?) : FeedbackEvent
}

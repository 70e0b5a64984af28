/*
 * Wraps SMS and MMS records behind one type so both can be handled and grouped by thread.
 */
package com.data.recover.message

import com.dravorix.data.model.MmsInfo
import com.dravorix.data.model.SmsInfo

sealed class MessageItem {
    abstract val threadId: String?
    data class Sms(val smsInfo: SmsInfo) : MessageItem() {
        override val threadId: String?
            get() = smsInfo.threadId
    }
    data class Mms(val mmsInfo: MmsInfo) : MessageItem() {
        /**
         * Declared non-null here, narrowing the nullable type of the base property.
         */
        override val threadId: String
            get() = mmsInfo.threadId
    }
}

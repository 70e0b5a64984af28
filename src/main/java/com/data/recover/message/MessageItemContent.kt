package com.data.recover.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dravorix.data.model.SmsInfo

class MessageItemContent(
    private val items:List<Any>,
    private val state:MessageUiState,
    private val onMessageClick:(String,String) -> Unit,
    private val onChoose:(Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An item that is not a Pair throws ClassCastException here; the element types are not
        // checked.
        val messageItem = items[index] as Pair<SmsInfo, Int>
        val vip = state.isVip
        // The action is rebuilt only when onChoose or index changes.
        val itemAction = remember(onChoose,index){ ChooseIndexAction(onChoose,index) }
        MessageItem(
            vip,
            messageItem,
            onMessageClick,
            itemAction
        )
    }
}

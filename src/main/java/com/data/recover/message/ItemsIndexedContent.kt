package com.data.recover.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dravorix.data.model.MmsPart

class ItemsIndexedContent(
    private val items: List<MessageItem>,
    private val state: MessageDetailUiState,
    private val onItemClick: (Int) -> Unit,
    private val onMediaClick: (MmsPart) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Clicks pass the row position, so handlers must index this same list.
        when (val item = items[index]) {
            is MessageItem.Sms -> {
                // fromLocal is true only when type is exactly "1".
                TextItem(
                    isVip = state.isVip,
                    info = item.smsInfo,
                    isIncoming = item.smsInfo.type == "1",
                    onItemClick = { onItemClick(index) })
            }

            is MessageItem.Mms -> {
                // Only MMS rows get onMediaClick; only SMS rows get isVip.
                MmsItem(
                    item = item.mmsInfo,
                    onItemClick = { onItemClick(index) },
                    onMediaClick = onMediaClick
                )
            }

        }
    }
}

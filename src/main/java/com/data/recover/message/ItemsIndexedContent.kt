package com.data.recover.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dravorix.data.model.MediaInfo

class ItemsIndexedContent(
    private val items: List<MessageItem>,
    private val state: MessageDetailUiState,
    private val onItemClick: (Int) -> Unit,
    private val onMediaClick: (MediaInfo) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Clicks pass the row position, so handlers must index this same list.
        when (val item = items[index]) {
            is MessageItem.Sms -> {
                // fromLocal is true only when type is exactly "1".
                TextItem(
                    isVip = state.isVip,
                    message = item.smsInfo,
                    fromLocal = item.smsInfo.type == "1",
                    onClick = { onItemClick(index) })
            }

            is MessageItem.Mms -> {
                // Only MMS rows get onMediaClick; only SMS rows get isVip.
                MmsItem(
                    mms = item.mmsInfo,
                    onClick = { onItemClick(index) },
                    onMediaClick = onMediaClick
                )
            }

        }
    }
}

package com.data.recover.call

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dravorix.data.model.CallLogInfo
import kotlin.jvm.internal.Lambda

internal class CallLogItemContent(
    private val items: List<Any>,
    private val state: CallLogUiState,
    private val onChoose: (Int) -> Unit
) : Lambda<Unit>(4) {

    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every item must be a CallLogInfo. Any other type throws ClassCastException here.
        val callLog = items[index] as CallLogInfo
        val isVip = state.isVip
        // onChoose gets the list position, not the CallLogInfo itself.
        CallLogItem(
            isVip = isVip,
            calllogdata = callLog,
            onClick = { onChoose.invoke(index) }
        )
    }
}

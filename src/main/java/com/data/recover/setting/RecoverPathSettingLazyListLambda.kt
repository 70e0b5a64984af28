/*
 * Wraps the recover-path list body as a (LazyListScope) -> Unit so it can be passed as lazy list
 * content. It forwards the held UI state, callbacks and mutable custom-path states unchanged to
 * recoverPathLazyListContent.
 */
package com.data.recover.setting

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dravorix.data.model.RecoverPathEntity

class RecoverPathSettingLazyListLambda(
    private val state: RecoverPathSettingUiState,
    private val itemClick: (RecoverPathEntity) -> Unit,
    private val customIsSelect: MutableState<Boolean>,
    private val clearSelectPath: () -> Unit,
    private val customPath: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The forwarded values are fixed at construction, so a new UI state needs a new instance.
        scope.recoverPathLazyListContent(
            state = state,
            itemClick = itemClick,
            customIsSelect = customIsSelect,
            clearSelectPath = clearSelectPath,
            customPath = customPath
        )
    }
}

package com.data.recover.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dravorix.data.model.ContactBean

class ContactItemContent(
    private val items: List<ContactBean>,
    private val state: ContactUiState,
    private val onChoose: (Int) -> Unit,
    private val toContactDetail: (ContactBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val detail = items[index]
        ContactItem(
            isVip = state.isVip,
            contact = detail,
            onChoose = { onChoose(index) },
            toContactDetail = toContactDetail
        )
    }
}

package com.data.recover.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dravorix.data.model.ContactBean

/**
 * Bundles every argument ContactScreen needs so the call can be passed around as one object;
 * invoke forwards each unchanged, with searchText going to curSearchText.
 */
class ContactScreenLambda(
    private val modifier: Modifier,
    private val state: ContactUiState,
    private val searchText: String,
    private val onBack: () -> Unit,
    private val onSearch: (String) -> Unit,
    private val onChoose: (Int) -> Unit,
    private val toContactDetail: (ContactBean) -> Unit,
    private val onRecover: () -> Unit,
    private val onRecoverResult: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke() = ContactScreen(
        modifier = modifier,
        state = state,
        curSearchText = searchText,
        onBack = onBack,
        onSearch = onSearch,
        onChoose = onChoose,
        toContactDetail = toContactDetail,
        onRecover = onRecover,
        onRecoverResult = onRecoverResult,
    )
}

package com.weldeza.account.mine

/**
 * isRefresh is true while a renew purchase runs; the loading dialog follows it.
 */
data class MineUiState(
    val isRefresh: Boolean = false
)

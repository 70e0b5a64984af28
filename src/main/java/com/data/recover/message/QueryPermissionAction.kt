package com.data.recover.message

import kotlinx.coroutines.CoroutineScope

class QueryPermissionAction(private val viewModel: MessageViewModel): suspend (CoroutineScope) -> Unit{
    /**
     * The scope is not used; the query runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.queryPermission()
    }
}

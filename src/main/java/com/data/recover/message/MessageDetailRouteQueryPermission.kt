package com.data.recover.message

import kotlinx.coroutines.CoroutineScope

/**
 * Calls queryPermission directly; nothing is launched in this scope.
 */
fun CoroutineScope.queryPermissionInScope(viewModel: MessageDetailViewModel) {
    viewModel.queryPermission()
}

/*
 * Forwards a permission query to the given view model from a suspending context.
 */
package com.data.recover.contact

suspend fun queryPermissionOnEntry(viewModel: ContactViewModel) {
    viewModel.queryPermission()
}

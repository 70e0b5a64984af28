/*
 * Forwards to the view model's permission query and adds no logic of its own.
 */
package com.data.recover.call

suspend fun queryCallLogPermission(viewModel: CallLogViewModel) {
    viewModel.queryPermission()
}

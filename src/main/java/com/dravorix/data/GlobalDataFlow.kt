package com.dravorix.data

import android.content.Context
import com.ellerix.membership.MembershipClient
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide events. pageEvent tells MainActivity which page to open; logout() clears the signed-in
 * account and sends the user to sign in.
 */
class GlobalDataFlow(
    private val membershipClient: MembershipClient,
    private val context: Context,
) {
    private val _pageEvent = MutableSharedFlow<Page>(extraBufferCapacity = 1)
    val pageEvent: SharedFlow<Page> = _pageEvent.asSharedFlow()

    fun logout() {
        membershipClient.clearData()
        _pageEvent.tryEmit(Page.SignIn.INSTANCE)
    }
}

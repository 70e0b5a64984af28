package com.ellerix.membership

import com.ellerix.membership.api.bean.UserBean

/**
 * What the client does when the signed-in user changes: refresh a new user's details from the
 * server, or stop a refresh still running once nobody is signed in.
 */
internal fun userFlowCollector(client: MembershipClient): suspend (UserBean?) -> Unit = { user ->
    if (user != null) {
        client.account.refreshMemberInfo()
    } else {
        client.account.refreshMemberJob?.cancel()
    }
}

/*
 * Exposes the client's api and userPreferences, plus a GooglePurchase built from the client's
 * context, as public fields.
 */
package com.ellerix.membership.repository

import com.ellerix.membership.MembershipClient
import com.ellerix.membership.datastore.GooglePurchase

class ICartRepository(val client: MembershipClient) {
    val api = client.api
    val userPreferences = client.userPreferences
    val googlePurchase = GooglePurchase(client.context)
}

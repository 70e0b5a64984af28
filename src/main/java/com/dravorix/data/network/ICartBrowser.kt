package com.dravorix.data.network

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an iCart payment page in the phone's browser (MembershipClient.Builder.iCartBrowser).
 */
class ICartBrowser : (Context, String) -> Unit {
    override fun invoke(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

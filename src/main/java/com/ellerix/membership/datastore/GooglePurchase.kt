/*
 * Holds an Android Context and declares no members of its own.
 */
package com.ellerix.membership.datastore

import android.content.Context

class GooglePurchase(val context: Context)

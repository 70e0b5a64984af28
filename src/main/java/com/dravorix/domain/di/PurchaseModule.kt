/*
 * Builds and returns a new CustomGooglePurchase from the given Context on every call, with no
 * caching.
 */
package com.dravorix.domain.di

import android.content.Context
import com.dravorix.domain.CustomGooglePurchase

object PurchaseModule {

    fun provideCustomGooglePurchase(context: Context): CustomGooglePurchase {
        return CustomGooglePurchase(context)
    }

}

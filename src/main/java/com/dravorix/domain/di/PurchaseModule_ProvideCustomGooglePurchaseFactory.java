/*
 * Obtains a CustomGooglePurchase for the given Context from the PurchaseModule.INSTANCE provider
 * method, and does not create any module object of its own.
 */
package com.dravorix.domain.di;

import android.content.Context;

import com.dravorix.domain.CustomGooglePurchase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PurchaseModule_ProvideCustomGooglePurchaseFactory implements Provider<CustomGooglePurchase> {

    public static CustomGooglePurchase provideCustomGooglePurchase(Context context) {
        // A null result from the module throws here rather than being handed to the code that
        // injects it.
        return Preconditions.checkNotNullFromProvides(PurchaseModule.INSTANCE.provideCustomGooglePurchase(context));
    }

}

/*
 * Builds the MembershipClient through the module from a context and an ICartBrowser, so the cart
 * browser must be resolvable first.
 */
package com.dravorix.data.network.di;

import android.content.Context;
import com.dravorix.data.network.ICartBrowser;
import com.ellerix.membership.MembershipClient;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class NetworkModule_ProviderMembershipFactory implements Provider<MembershipClient> {

    public static MembershipClient providerMembership(NetworkModule instance, Context context, ICartBrowser iCartBrowser) {
        // A null return throws NullPointerException here instead of being injected.
        return Preconditions.checkNotNullFromProvides(instance.providerMembership(context, iCartBrowser));
    }

}

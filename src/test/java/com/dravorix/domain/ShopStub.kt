package com.dravorix.domain

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.alibaba.fastjson.JSONObject
import com.dravorix.data.datastore.cacheDataStore
import com.dravorix.data.network.ICartBrowser
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.data.network.di.MembershipModule
import com.dravorix.data.network.di.NetworkModule
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.DeviceUtils
import com.dravorix.data.utils.MD5Utils
import com.ellerix.core.common.application
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.meltevel.android.httpclient.APIClient
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import stubs.server.StubServer

/**
 * Signs [client] out as its own clearData does, and runs the paused main looper until that has landed.
 * The account DataStore is one per process and runs each edit on its caller's dispatcher, so an edit
 * queued from the client's MainScope and left on the looper when a test ends would stall every later
 * edit, and an edit from runBlocking on the main thread would wait for it forever.
 */
fun signOut(client: MembershipClient) = offMain {
    do {
        withContext(Dispatchers.Main) { client.account.refreshMemberJob?.cancel() }
        client.userPreferences.clear()
    } while (withContext(Dispatchers.Main) {
            client.account.refreshMemberJob?.cancel()
            client.account.userFlow.first()
        } != null)
}

/**
 * The stubs/ server and the app's repositories joined as NetworkModule and MembershipModule join them,
 * with no one signed in and no guest kept (the DataStores are one per test process).
 */
class ShopStub {
    val context: Application = ApplicationProvider.getApplicationContext()
    val server: StubServer = StubServer(0).start()
    val client: MembershipClient
    val account: AccountRepository
    val api: APIClient
    val network: NetworkDataSource
    val cache: CacheRepository
    val guests: GuestRepository
    val benefits: BenefitUseCase

    init {
        application = context
        System.setProperty(APIClient.STUB_SERVER, server.url())
        val module = NetworkModule()
        client = module.providerMembership(context, ICartBrowser())
        account = MembershipModule().providerAccountRepository(client)
        api = module.providerAPIClient(context, account)
        network = module.providerNetworkDataSource(api)
        cache = CacheRepository(context)
        guests = GuestRepository(context, network, cache)
        benefits = BenefitUseCase(account, guests)
    }

    /** Forgets the kept guest; the account is already signed out, by the last test's stop. */
    suspend fun reset() {
        context.cacheDataStore.edit { it.clear() }
    }

    fun stop() {
        signOut(client)
        System.clearProperty(APIClient.STUB_SERVER)
        server.stop()
    }

    suspend fun signUp(email: String) = account.register(email, MD5Utils.getEncryptDigest("pw".toByteArray()))

    /** The guest as the app starts one: report the device, then fetch and keep its info. */
    suspend fun startGuest(): StubServer.Member {
        guests.reportDeviceInfo()
        guests.getTouristsInfo()
        return server.guest(DeviceUtils.getDeviceIdBySystem())
    }

    /** A paid permission seeded on the stubs/ server, as only a test may do. */
    fun seedPermission(to: StubServer.Member, licenseId: String, status: Int = 1, auto: Int = 0, failureTime: Long = -1) {
        to.permissions.add(JSONObject().apply {
            put("id", "P${to.permissions.size + 1}")
            put("sku_id", "dback_month")
            put("license_id", licenseId)
            put("permissions_name", "Plan $licenseId")
            put("status", status)
            put("automatically_subscribe", auto)
            put("failure_time", failureTime)
            put("failure_time_text", "t$failureTime")
        })
    }
}

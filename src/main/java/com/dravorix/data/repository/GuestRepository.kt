/*
 * Fetches guest data keyed by the device id, decodes XOR-encoded payloads and turns them into
 * beans. Each method reads the id from DeviceUtils and calls NetworkDataSource. On success it
 * decodes the payload field with XOREncryptionUtil and parses it with fastjson. Guest info is
 * stored through CacheRepository, whose guestFlow is exposed here. Permissions and orders are
 * returned wrapped in API via buildAPI. reportDeviceInfo persists the device id only after the
 * server accepts the report.
 */
package com.dravorix.data.repository

import android.content.Context
import com.alibaba.fastjson.JSON
import com.dravorix.data.datastore.saveDeviceId
import com.dravorix.data.model.TouristsInfoBean
import com.dravorix.data.model.TouristsInfoEncBean
import com.dravorix.data.model.TouristsOderEncBean
import com.dravorix.data.model.TouristsPermissionEncBean
import com.dravorix.data.network.NetworkDataSource
import com.dravorix.data.utils.DeviceUtils
import com.dravorix.data.utils.LogHelper
import com.dravorix.data.utils.XOREncryptionUtil
import com.ellerix.membership.api.bean.OrderBean
import com.ellerix.membership.api.bean.Page
import com.ellerix.membership.api.bean.PermissionBean
import com.ellerix.track.ElleRixTrack
import com.meltevel.android.httpclient.adapter.API
import com.meltevel.android.httpclient.adapter.buildAPI
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class GuestRepository(
    val appContext: Context,
    val networkDataSource: NetworkDataSource,
    val cacheRepository: CacheRepository
) {

    /**
     * Renaming the getter avoids a JVM signature clash, since the property getter and the explicit
     * getGuestFlow() below would otherwise both compile to getGuestFlow().
     */
    @get:JvmName("guestFlowValue")
    val guestFlow = cacheRepository.guestFlow()

    fun getGuestFlow() = guestFlow

    /**
     * Returns nothing, so every failure exits silently without writing the cache. These failures
     * are an unsuccessful call, null data, blank decoded text or a parse exception. Callers see
     * results only as changes in what cacheRepository holds.
     */
    suspend fun getTouristsInfo() {
        val guestId = DeviceUtils.getDeviceIdBySystem()
        // 获取游客信息
        val api = networkDataSource.getTouristsInfo(deviceId = guestId)
        if(!api.isSuccess() || api.data == null){
            return
        }

        val encrypted = api.data!!
        val touristsInfo = XOREncryptionUtil.decode(encrypted.info, "YOUR_XOR_KEY")
        LogHelper.d("touristsInfo  $touristsInfo")

        if (touristsInfo.isNullOrBlank()) {
            return
        }

        try {
            val touristsInfoBean: TouristsInfoBean =
                JSON.parseObject(touristsInfo, TouristsInfoBean::class.java)

            cacheRepository.saveGuestInfo(touristsInfoBean)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //获取游客的权益
    suspend fun getTouristsPermission(from: Int = 0): API<List<PermissionBean>> {
        val guestId = DeviceUtils.getDeviceIdBySystem()
        val api = networkDataSource.getTouristsPermissions(
            guestId,
            from
        )
        // A parsed list is returned with code 200. If parsing throws, control falls through to the
        // last return, so a successful call with malformed text yields the server's own code with
        // null data.
        if (api.isSuccess() && api.data != null) {
            val encrypted = api.data!!.permissions
            val permission = XOREncryptionUtil.decode(encrypted, "YOUR_XOR_KEY")

            LogHelper.d("tourists permission  $permission")
            try {
                val permissionList = JSON.parseArray(permission, PermissionBean::class.java)
                return buildAPI(200, permissionList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return buildAPI(api.code, null)
    }

    //获取游客的订单
    suspend fun getTouristsOrders(
        from: Int,
        limit: Int
    ): API<Page<OrderBean>> {
        val guestId = DeviceUtils.getDeviceIdBySystem()
        val api = networkDataSource.getTouristsOrder(
            guestId,
            from, limit
        )
        if (api.isSuccess() && api.data != null) {
            val encrypted = api.data!!.order
            val order = XOREncryptionUtil.decode(encrypted, "YOUR_XOR_KEY")
            LogHelper.d("tourists permission  $order")
            try {
                // Generic types are erased at runtime, so fastjson is given an explicit Type
                // describing Page with the single argument OrderBean and no owner type.
                val typeOf =
                    object : ParameterizedType {
                        override fun getActualTypeArguments(): Array<Type> {
                            return arrayOf(OrderBean::class.java)
                        }

                        override fun getOwnerType(): Type? {
                            return null
                        }

                        override fun getRawType(): Type {
                            return Page::class.java
                        }

                    }
                // The literal text "[]" is an array rather than a Page object, so it is mapped to
                // an empty Page, with from passed as Page's second argument.
                if (order == "[]") {
                    val orderList = Page<OrderBean>(emptyList(), from)
                    return buildAPI(200, orderList)
                } else {
                    val orderList = JSON.parseObject(order, typeOf) as Page<OrderBean>
                    return buildAPI(200, orderList)
                }


            } catch (e: Exception) {
                e.printStackTrace()
                LogHelper.d("JSON parsing error: ${e.message}")
                // Unlike the permissions call, a parse failure here reports code 1 instead of the
                // server's code.
                return buildAPI(1, null)
            }
        }
        return buildAPI(api.code, null)
    }

    //上报guestId
    suspend fun reportDeviceInfo(): API<*> {
        val channelInfo = ElleRixTrack.getChannelInfo(appContext)
        // org.json's optString gives an empty string when utm_source is absent, so the report
        // still goes out.
        val campaignId = channelInfo.optString("utm_source")
        val guestId = DeviceUtils.getDeviceIdBySystem()
        //上报
        val api = networkDataSource.reportData(guestId, sourceSite = campaignId)
        // The id is saved only on success. A failed response is returned unchanged, so the caller
        // can retry.
        if (api.isSuccess()) {
            appContext.saveDeviceId(guestId)
        }
        return api
    }


}

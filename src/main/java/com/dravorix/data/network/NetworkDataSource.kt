/*
 * Declares the Retrofit calls for guest login and registration, order creation and confirmation,
 * device reporting, and fetching guest orders, info and permissions. Each call is a suspend
 * function that returns the server's API wrapper. The form posts send their parameters as fields,
 * and getTouristsOrder sends its parameters as query values. Defaults fill fixed values such as
 * the source id 500023, language, platform and operating system, so callers usually supply only
 * device, account or order data. createOrder and confirmOrder take their full endpoint per call
 * through @Url, while the other calls use fixed absolute URLs.
 */
package com.dravorix.data.network

import com.dravorix.data.model.CreateOderBean
import com.dravorix.data.model.DeviceResultBean
import com.dravorix.data.model.TouristsInfoEncBean
import com.dravorix.data.model.TouristsOderEncBean
import com.dravorix.data.model.TouristsPermissionEncBean
import com.ellerix.membership.api.bean.ConfirmResultBean
import com.ellerix.membership.api.bean.UserBean
import com.meltevel.android.httpclient.adapter.API
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit uses absolute URLs as given instead of joining them to the base URL, and it leaves null
 * optional fields such as touristsCode or firstName out of the form body.
 */
interface NetworkDataSource {

    // 鉴权
    @FormUrlEncoded
    @POST("https://accountapi.vendor.example/app/v2/login")
    suspend fun guestBindAccount(
        @Field("email") email: String,
        @Field("password") pwd: String,
        @Field("equipment_code") deviceID: String,
        @Field("information_sources") pid: String = "500023",
        @Field("lang") lang: String = "English",
        @Field("platform") platform: String = "phone-app",
        @Field("terminal") terminal: Int = 4,

        @Field("other_tourists_code") touristsCode: String? = null,
    ): API<UserBean>


    // 鉴权
    @FormUrlEncoded
    @POST("https://accountapi.vendor.example/app/v2/register")
    suspend fun guestCreateAccount(
        @Field("email") email: String,
        @Field("password") pwd: String,
        @Field("equipment_code") deviceID: String,
        @Field("first_name") firstName: String? = null,
        @Field("last_name") lastName: String? = null,
        @Field("source_site") source_site: String? = null,
        @Field("information_sources") pid: String = "500023",
        @Field("from_language") fromLanguage: String = "English",
        @Field("lang") lang: String = "English",
        @Field("platform") platform: String = "phone-app",
        @Field("operating_system") operating_system: String = "android",
        @Field("other_tourists_code") touristsCode: String? = null,
    ): API<UserBean>

    /*
    创建订单
     */
    @FormUrlEncoded
    @POST
    suspend fun createOrder(
        @Url url: String,
        @Field("user_email") userEmail: String?,
        @Field("sku_id") skuID: String,
        @Field("uc_signal") ucSignal:String?,

        @Field("currency") currency: String = "USD",
        @Field("source") source: String? = null,
        @Field("payment_id") paymentID: Int = 28,
        @Field("custom") custom:String ?=null,
        @Field("pid") pid: String? = null,


    ): API<CreateOderBean>

    /*
    确认订单
     */
    @FormUrlEncoded
    @POST
    suspend fun confirmOrder(
        @Url url: String,
        @Field("order_no") orderNo: String,
        @Field("token") token: String,
        @Field("subscription_id") subscriptionID: String?,
        @Field("product_id") productID: String?,
        @Field("package_name") packageName: String,
        @Field("payment_type") paymentType: String = "APP_googlepay",
    ): API<ConfirmResultBean>

    /**
     * The device id is sent as software_code and sourceSite is required; lang defaults to EN here,
     * whereas guestBindAccount and guestCreateAccount default to English.
     */
    @FormUrlEncoded
    @POST("https://accountapi.vendor.example/app/v2/report-data")
    suspend fun reportData(
        @Field("software_code") deviceId: String,
        @Field("information_sources") pid: String = "500023",
        @Field("lang") lang: String = "EN",

        @Field("source_site")
        sourceSite: String,

        // 上报数据的类别 app 或机器的名字
        @Field("operating_type") operatingType: String = "app",

        // 操作系统 "android" 或是"ios"只能选一个
        @Field("operating_system") operatingSystem: String = "android",
    ): API<DeviceResultBean>


    /**
     * page and per_page pick which slice of guest orders comes back; the reply carries them as one
     * order string, for example page 2 with per_page 20 asks for the second group of twenty.
     */
    @GET("https://accountapi.vendor.example/app/v2/get-tourists-order")
    suspend fun getTouristsOrder(
        @Query("software_code") deviceId: String,
        @Query("page") page: Int,
        @Query("per_page") per_page: Int,
        @Query("information_sources") productPID: String = "500023",
        @Query("lang") lang: String = "EN",
    ): API<TouristsOderEncBean>



    /**
     * pid is declared before the required deviceId, so a caller must either pass deviceId by name
     * or also give pid positionally first.
     */
    @FormUrlEncoded
    @POST("https://accountapi.vendor.example/app/v2/get-tourists-info")
    suspend fun getTouristsInfo(
        @Field("information_sources") pid: String = "500023",
        @Field("software_code") deviceId: String,
        @Field("lang") lang: String = "EN",
        // 上报数据的类别 app 或机器的名字
        @Field("operating_type") operatingType: String = "app",

        // 操作系统 "android" 或是"ios"只能选一个
        @Field("operating_system") operatingSystem: String = "android",
    ): API<TouristsInfoEncBean>

    /**
     * status is sent exactly as the caller gives it, and the reply returns all permissions in one
     * string field.
     */
    @FormUrlEncoded
    @POST("https://accountapi.vendor.example/app/v2/get-tourists-permissions")
    suspend fun getTouristsPermissions(
        @Field("software_code") deviceId: String,
        @Field("status") status:Int,
        @Field("information_sources") pid: String = "500023",
        // 上报数据的类别 app 或机器的名字
        @Field("operating_type") operatingType: String = "app",
        // 操作系统 "android" 或是"ios"只能选一个
        @Field("operating_system") operatingSystem: String = "android",
    ): API<TouristsPermissionEncBean>
}

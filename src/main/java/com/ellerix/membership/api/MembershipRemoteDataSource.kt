/*
 * Declares the membership HTTP calls as Retrofit suspend functions, each returning its reply
 * wrapped in API. Form posts send fields, GETs send query parameters, and the upload is multipart.
 */
package com.ellerix.membership.api

import com.ellerix.membership.api.bean.OrderBean
import com.ellerix.membership.api.bean.Page
import com.ellerix.membership.api.bean.PermissionBean
import com.ellerix.membership.api.bean.SKUBean
import com.ellerix.membership.api.bean.UploadBean
import com.ellerix.membership.api.bean.UserBean
import com.meltevel.android.httpclient.adapter.API
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The membership API. Paths under app/ go to the account host (ICartInterceptor), the others to
 * the order host; the token goes in a header.
 */
interface MembershipRemoteDataSource {

    /**
     * pid is sent under the field name information_sources; the returned UserBean carries the
     * token used by later calls.
     */
    @FormUrlEncoded
    @POST("app/v2/login")
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("information_sources") pid: String,
        @Field("lang") lang: String,
    ): API<UserBean>

    /**
     * Takes the same fields as login and also returns the account.
     */
    @FormUrlEncoded
    @POST("app/v2/register")
    suspend fun register(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("information_sources") pid: String,
        @Field("lang") lang: String,
    ): API<UserBean>

    /**
     * The reply body is typed Any, so none of its fields are read into a bean.
     */
    @FormUrlEncoded
    @POST("app/v2/check-email")
    suspend fun checkEmailRegister(@Field("email") email: String): API<Any>

    @GET("app/v2/user-info")
    suspend fun userInfo(): API<UserBean>

    @POST("app/v2/logout")
    suspend fun logout(): API<Any>

    /**
     * page and per_page go as query parameters; the reply is one Page of orders.
     */
    @GET("app/v2/get-orders")
    suspend fun getOrders(@Query("page") page: Int, @Query("per_page") perPage: Int): API<Page<OrderBean>>

    @GET("app/v2/get-permissions")
    suspend fun getPermissions(): API<List<PermissionBean>>

    @GET("api/v2/sku-list")
    suspend fun getSKUList(@Query("pid") pid: String): API<List<SKUBean>>

    /**
     * Sends two multipart parts, the file and its sign; the reply gives the stored location.
     */
    @Multipart
    @POST("api/v2/cbs/upload")
    suspend fun upload(@Part file: MultipartBody.Part, @Part sign: MultipartBody.Part): API<UploadBean>

    /**
     * Retrofit leaves out a field whose value is null, so a null attachmentInfo sends no
     * attachment_info at all.
     */
    @FormUrlEncoded
    @POST("api/v2/feedback")
    suspend fun postFeedback(
        @Field("pid") pid: String,
        @Field("uid") uid: String,
        @Field("email") email: String,
        @Field("contact") contact: String,
        @Field("attachment_info") attachmentInfo: String?,
        @Field("type") type: String,
        @Field("version") version: String,
    ): API<Any>
}

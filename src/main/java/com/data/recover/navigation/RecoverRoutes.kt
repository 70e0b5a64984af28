/*
 * Defines the navigation routes for the recovery screens as a sealed set of objects. Each object's
 * route is a pattern with {placeholders} for registering a destination. Its createRoute, where
 * present, builds a concrete string for navigating to that destination. The nested Params classes
 * read the arguments back from a SavedStateHandle. createRoute must therefore emit the same query
 * keys the pattern declares, so that each placeholder is filled.
 */
package com.data.recover.navigation

import android.net.Uri
import androidx.lifecycle.SavedStateHandle

sealed class RecoverRoutes(val route: String) {

    // -------------------------------------------------------------------------
    // 权限授权页
    // -------------------------------------------------------------------------

    /**
     * 授权「所有文件访问权限」页
     * 路由：recover/allFile/permission?type={type}
     */
    object AllFilePermissionAuth
        : RecoverRoutes("recover/allFile/permission?type={type}") {
        // type is an Int, so it is appended without encoding; createRoute(3) gives
        // "recover/allFile/permission?type=3".
        fun createRoute(type: Int): String =
            "recover/allFile/permission?type=${type}"
    }

    /**
     * 授权 Android/data 目录访问权限页
     * 路由：recover/androidData/permission?type={type}
     */
    object AndroidDataPermissionAuth
        : RecoverRoutes("recover/androidData/permission?type={type}") {
        // Same shape as AllFilePermissionAuth, differing only in the path prefix.
        fun createRoute(type: Int): String =
            "recover/androidData/permission?type=${type}"
    }

    // -------------------------------------------------------------------------
    // 媒体文件模块
    // -------------------------------------------------------------------------

    /**
     * 媒体文件扫描页（通过 type 区分）
     * 路由：recover/media/scan?type={type}
     */
    object MediaScanPage : RecoverRoutes("recover/media/scan?type={type}") {
        /**
         * The single type argument decides which kind of media the scan page handles.
         */
        fun createRoute(type: Int): String = "recover/media/scan?type=${type}"
    }

    /**
     * 媒体文件预览页
     * 路由：recover/media/preview?path={path}&name={name}&type={type}&isVip={isVip}&size={size}
     * path 与 name 经 Uri.encode 编码，路径含 "/" 时会被正确解析
     */
    object MediaPreviewPage : RecoverRoutes(
        "recover/media/preview?path={path}&name={name}&type={type}&isVip={isVip}&size={size}"
    ) {
        /**
         * The signature takes size before type, while the query lists type, isVip, then size.
         * Positional callers must follow the signature order.
         */
        fun createRoute(
            path: String,
            name: String,
            size: Long,
            type: Int,
            isVip: Boolean
        ): String {
            // path and name go through Uri.encode, so "/", spaces, "&" and "=" cannot split the
            // query. For example, "/sdcard/a b.jpg" becomes "%2Fsdcard%2Fa%20b.jpg". isVip is
            // written as "true" or "false", and size as a decimal Long.
            return "recover/media/preview" +
                    "?path=${Uri.encode(path)}" +
                    "&name=${Uri.encode(name)}" +
                    "&type=${type}" +
                    "&isVip=$isVip" +
                    "&size=$size"
        }

        /**
         * Built from the destination's SavedStateHandle. It expects the stored values to already
         * have the Kotlin types declared below.
         */
        class Params(stateHandle: SavedStateHandle) {
            /**
             * checkNotNull throws IllegalStateException when an argument is absent. createRoute
             * always supplies all five.
             */
            val path: String = checkNotNull(stateHandle["path"])
            val name: String = checkNotNull(stateHandle["name"])
            /**
             * The reads for type, isVip and size rely on the stored values being Int, Boolean and
             * Long rather than strings.
             */
            val type: Int = checkNotNull(stateHandle["type"])
            val isVip: Boolean = checkNotNull(stateHandle["isVip"])
            val size: Long = checkNotNull(stateHandle["size"])
        }
    }

    // -------------------------------------------------------------------------
    // 短信模块
    // -------------------------------------------------------------------------

    /**
     * 短信扫描页
     * 路由：recover/message/scan
     */
    object SmsScanPage : RecoverRoutes("recover/message/scan")

    /**
     * 短信详情页
     * 路由：recover/message/detail?conversation={conversation}&title={title}
     * @param conversation 对话标识（原样拼接，不做编码）
     */
    object MessageDetailPage : RecoverRoutes(
        "recover/message/detail?conversation={conversation}&title={title}"
    ) {
        /**
         * conversation is concatenated exactly as given, while title is encoded. A title "A&B" is
         * sent as "A%26B".
         */
        fun createRoute(conversation: String, title: String): String =
            "recover/message/detail?conversation=${conversation}&title=${Uri.encode(title)}"
    }

    // -------------------------------------------------------------------------
    // 通话记录模块
    // -------------------------------------------------------------------------

    /**
     * 通话记录扫描页
     * 路由：recover/callLog/scan
     */
    object CallLogScanPage : RecoverRoutes("recover/callLog/scan")

    // -------------------------------------------------------------------------
    // 联系人模块
    // -------------------------------------------------------------------------

    /**
     * 通讯录扫描页
     * 路由：recover/contact/scan
     */
    object ContactScanPage : RecoverRoutes("recover/contact/scan")

    /**
     * 联系人详情页
     * 路由：recover/contact/detail?id={id}&name={name}&phone={phone}&homePhone={homePhone}&companyPhone={companyPhone}&avatar={avatar}
     * 仅 id 必填，其余参数为空时不拼接
     */
    object ContactDetailPage : RecoverRoutes(
        "recover/contact/detail?id={id}" +
                "&name={name}" +
                "&phone={phone}" +
                "&homePhone={homePhone}" +
                "&companyPhone={companyPhone}" +
                "&avatar={avatar}"
    ) {
        /**
         * Only id is always written. Each optional argument is appended only when non-null, so a
         * null leaves its key out entirely, and Params then reads null. An empty string still
         * produces a key with no value. For example, createRoute(5, "Ann", null, null, null, null)
         * gives "recover/contact/detail?id=5&name=Ann".
         */
        fun createRoute(
            id: Long,
            name: String?,
            phone: String?,
            homePhone: String?,
            companyPhone: String?,
            avatar: String?
        ): String = buildString {
            append("recover/contact/detail?id=$id")
            name?.let { append("&name=${Uri.encode(it)}") }
            phone?.let { append("&phone=${Uri.encode(it)}") }
            homePhone?.let { append("&homePhone=${Uri.encode(it)}") }
            companyPhone?.let { append("&companyPhone=${Uri.encode(it)}") }
            avatar?.let { append("&avatar=${Uri.encode(it)}") }
        }

        /**
         * id is required and throws IllegalStateException if absent. The other five fields are
         * nullable to match the keys createRoute may omit.
         */
        class Params(stateHandle: SavedStateHandle) {
            val id: Long = checkNotNull(stateHandle["id"])
            val name: String? = stateHandle["name"]
            val phone: String? = stateHandle["phone"]
            val homePhone: String? = stateHandle["homePhone"]
            val companyPhone: String? = stateHandle["companyPhone"]
            val avatar: String? = stateHandle["avatar"]
        }
    }


    // -------------------------------------------------------------------------
    // 恢复目录设置
    // -------------------------------------------------------------------------

    /**
     * 恢复目录设置页
     * 路由：recover/setting/path
     */
    object RecoverPathSetting : RecoverRoutes("recover/setting/path")
}

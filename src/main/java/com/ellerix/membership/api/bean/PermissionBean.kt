package com.ellerix.membership.api.bean

import com.alibaba.fastjson.annotation.JSONField

/**
 * A benefit of the account or guest. status 1 is active; failureTime -1 means it never expires.
 */
class PermissionBean {
    var id: String = ""
    @JSONField(name = "sku_id") var skuID: String = ""
    @JSONField(name = "license_id") var licenseId: String? = null
    @JSONField(name = "permissions_name") var permissionsName: String = ""
    var status: Int = 0
    @JSONField(name = "automatically_subscribe") var automaticallySubscribe: Int = 0
    @JSONField(name = "failure_time") var failureTime: Long = -1L
    @JSONField(name = "failure_time_text") var failureTimeText: String = ""
}

/*
 * A product with its purchase options; buyList defaults to an empty list when the JSON has no
 * buy_list.
 */
package com.ellerix.membership.api.bean

import com.alibaba.fastjson.annotation.JSONField

class SKUBean {
    @JSONField(name = "license_id") var licenseID: String? = null
    var name: String = ""
    @JSONField(name = "sku_id") var skuID: String = ""
    @JSONField(name = "buy_list") var buyList: List<BuyBean> = emptyList()
}

/*
 * One purchase option of a SKU; FastJson maps the snake_case keys onto these properties.
 */
package com.ellerix.membership.api.bean

import com.alibaba.fastjson.annotation.JSONField

class BuyBean {
    @JSONField(name = "sku_id") var skuID: String = ""
    @JSONField(name = "virtual_price_text") var virtualPriceText: String? = null
    @JSONField(name = "actual_price_text") var actualPriceText: String? = null
}

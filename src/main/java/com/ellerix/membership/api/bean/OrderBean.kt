/*
 * One order from the orders list; FastJson maps the snake_case keys, and strings missing from the
 * JSON stay empty.
 */
package com.ellerix.membership.api.bean

import com.alibaba.fastjson.annotation.JSONField

class OrderBean {
    @JSONField(name = "order_no") var orderNo: String = ""
    @JSONField(name = "sku_name") var skuName: String = ""
    @JSONField(name = "order_status_text") var orderStatusText: String = ""
    @JSONField(name = "created_at") var createdAt: String = ""
    /**
     * The amount is kept as text and is read together with currencyCode.
     */
    var amount: String = ""
    @JSONField(name = "currency_code") var currencyCode: String = ""
}

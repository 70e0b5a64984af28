/*
 * Builds a flat JSON object from a signed-in user or from a guest and passes it through signal().
 * When a permissions id is given, it first adds uc_data, a nested JSON also passed through
 * signal(), and includes the detail id only if that is also non-null.
 */
package com.dravorix.domain.di

import com.dravorix.data.model.TouristsInfoBean
import com.dravorix.domain.di.EncryptHelper.signal
import com.ellerix.membership.api.bean.UserBean

/**
 * A null email is sent as an empty string.
 */
fun UserBean.toUcSignal(permissionsId: String?, permissionsDetailId: String?) =
    hashMapOf(
        Pair("email", this.email ?: ""),
        Pair("token", this.token)
    ).apply {
        permissionsId?.run {
            put(
                "uc_data",
                if (permissionsDetailId != null) {
                    "{\"permissions_id\":\"$this\",\"permissions_detail_id\":\"$permissionsDetailId\"}".signal()
                } else {
                    "{\"permissions_id\":\"$this\"}".signal()
                }
            )
        }
    }.run {
        buildString {
            append("{")
            // Key order follows HashMap iteration, not the order in which the keys were put.
            this@run.forEach {
                append("\"${it.key}\":\"${it.value}\",")
            }
            // email and token are always present, so the text ends in a comma, which becomes the
            // brace: {"email":"a","token":"t", turns into {"email":"a","token":"t"}.
            setCharAt(length - 1, '}')
        }.signal()
    }

fun TouristsInfoBean.toUcSignal(
    permissionsId: String?,
    permissionsDetailId: String?,
    guestCode: String
) = hashMapOf(
    Pair("email", ""),
    Pair("token", "")
).apply {
    permissionsId?.run {
        put(
            "uc_data",
            if (permissionsDetailId != null) {
                "{\"permissions_id\":\"$this\",\"permissions_detail_id\":\"$permissionsDetailId\"}".signal()
            } else {
                "{\"permissions_id\":\"$this\"}".signal()
            }
        )
    }
    // Guests send an empty email and token plus their visitor_id.
    put("visitor_id", guestCode)
}.run {
    buildString {
        append("{")
        this@run.forEach {
            append("\"${it.key}\":\"${it.value}\",")
        }
        setCharAt(length - 1, '}')
    }.signal()
}

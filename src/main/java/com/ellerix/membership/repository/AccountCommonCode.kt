package com.ellerix.membership.repository

/**
 * Reply codes of the account API that end the session on this device.
 */
enum class AccountCommonCode(val value: Int) {
    LOGIN_INVALID(401),
    LOGIN_OUT_BY_OTHER(10010),
    LOGIN_OUT_BY_CHANGE_PASSWORD(10011),
}

/*
 * Holds the status of a server reply; it stays null when the JSON has no status.
 */
package com.ellerix.membership.api.bean

class ConfirmResultBean {
    var status: Int? = null
}

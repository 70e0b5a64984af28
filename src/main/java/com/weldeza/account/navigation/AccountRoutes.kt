/*
 * Defines the account feature's destinations as route strings, one singleton per screen or dialog.
 * A route with {name} placeholders is a template: its createRoute fills them into a concrete path,
 * and where a Params class exists it reads the same names back from a SavedStateHandle with
 * defaults for absent ones. A key renamed in the template, createRoute or Params must therefore be
 * renamed in all three.
 */
package com.weldeza.account.navigation

import android.net.Uri
import androidx.lifecycle.SavedStateHandle

/**
 * The account destinations. Routes with arguments build them with createRoute and read them back
 * from the SavedStateHandle through Params.
 */
sealed class AccountRoutes(val route: String) {

    data object Login : AccountRoutes("account/login")

    data object SignIn : AccountRoutes("account/signIn")

    data object LoginSqueezeOutDialog : AccountRoutes("account/login/squeezeOut/dialog")

    /**
     * The account screen with its sign-in and sign-up tabs; hasLogin picks the sign-in tab.
     */
    data object LoginAndRegister : AccountRoutes("account/loginAndRegister?hasLogin={hasLogin}&email={email}&reason={reason}") {
        /**
         * Only hasLogin is filled: createRoute(true) gives account/loginAndRegister?hasLogin=true,
         * so Params then reads email as null and reason as 0.
         */
        fun createRoute(hasLogin: Boolean): String = "account/loginAndRegister?hasLogin=$hasLogin"

        enum class Reason(val code: Int) {
            EMPTY(0),
        }

        class Params(stateHandle: SavedStateHandle) {
            /**
             * A missing argument falls back to false.
             */
            val hasLogin: Boolean = stateHandle["hasLogin"] ?: false
            val email: String? = stateHandle["email"]
            val reason: Int = stateHandle["reason"] ?: Reason.EMPTY.code
        }
    }

    data object Feedback : AccountRoutes("account/feedback")

    data object FeedbackReturnTipDialog : AccountRoutes("account/feedback/returnTip/dialog")

    data object About : AccountRoutes("account/about")

    /**
     * The paywall; source tells the page which screen opened it.
     */
    data object Product : AccountRoutes("account/product?source={source}") {
        fun createRoute(source: String): String = "account/product?source=$source"

        enum class ProductSource(val desc: String) {
            SPLASH("splash"),
            Main("main"),
            Recover("recover"),
            Mine("mine"),
        }

        class Params(stateHandle: SavedStateHandle) {
            /**
             * Matches on desc, not the enum name: "mine" gives Mine, while "Mine", an unknown
             * value or a missing argument gives null.
             */
            val source: ProductSource? = ProductSource.entries.firstOrNull { it.desc == stateHandle.get<String>("source") }
        }
    }

    data object MinePage : AccountRoutes("account/mine")

    data object OrderPage : AccountRoutes("account/order")

    data object BenefitPage : AccountRoutes("account/benefit")

    data object GuestInfoPage : AccountRoutes("account/guestInfo")

    data object RateApp : AccountRoutes("account/rate")

    data object LogoutDialog : AccountRoutes("account/logout/dialog")

    data object BindInputEmailDialog : AccountRoutes("account/bind/inputEmail/dialog?source={source}") {
        fun createRoute(source: String): String = "account/bind/inputEmail/dialog?source=$source"
    }

    /**
     * Asks the password for binding the guest to an email; isRegisterEd tells whether the email
     * already has an account.
     */
    data object BindEmailDialog : AccountRoutes("account/bind/email/dialog?isRegisterEd={isRegisterEd}&email={email}&source={source}") {
        fun createRoute(isRegisterEd: Boolean, email: String, source: String): String =
            "account/bind/email/dialog?isRegisterEd=$isRegisterEd&email=${Uri.encode(email)}&source=$source"

        enum class BindSource(val desc: String) {
            Guest_Info("guest_info"),
            Recover("recover"),
        }

        class Params(stateHandle: SavedStateHandle) {
            val isRegisterEd: Boolean = stateHandle["isRegisterEd"] ?: false
            /**
             * Absent arguments become empty strings, not null, so a missing email looks the same
             * as an empty one.
             */
            val email: String = stateHandle["email"] ?: ""
            val source: String = stateHandle["source"] ?: ""
        }
    }
}

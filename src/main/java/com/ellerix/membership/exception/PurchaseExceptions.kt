/*
 * Eight failures are object singletons, so callers match them by identity or with is, while the
 * three classes carry an Int code and build a new instance for each failure.
 */
package com.ellerix.membership.exception

/** Failures of a Play Billing purchase, as CustomGooglePurchase and CustomICardRepository raise them. */
object UserCancelException : Exception("the user cancelled the purchase")

object DuplicatePurchaseException : Exception("the product is already owned")

object FeatureNotSupportedException : Exception("the billing feature is not supported")

object GooglePurchaseDisabledException : Exception("Google Play billing is not available")

object GooglePurchaseException : Exception("the Google Play purchase could not be read")

object ProductAbsentException : Exception("the product is not in Google Play")

object ICartCreateOrderException : Exception("the order could not be created")

object NeedLoginException : Exception("no account or guest")

class ClientConnectException(val responseCode: Int) : Exception("billing connection failed: $responseCode")

class PurchaseFailException(val code: Int) : Exception("purchase failed: $code")

/**
 * Open, so subclasses can add their own type. Unlike the two classes above, the message is passed
 * in rather than built from the code.
 */
open class PayException(val code: Int, msg: String) : Exception(msg)

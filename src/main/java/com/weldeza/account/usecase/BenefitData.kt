/*
 * Carries the membership flags, expiry text and license id taken from one permission record, or
 * defaults when there is none.
 */
package com.weldeza.account.usecase

data class BenefitData(
    val isMember: Boolean,
    val isPermanentMember: Boolean,
    val expiredDate: String?,
    val autoEnable: Boolean,
    val licenseId: String?,
    val isExpired: Boolean
) {
    /**
     * Prints all six properties; the use case logs it.
     */
    override fun toString(): String {
        return "BenefitData(isMember=$isMember, isPermanentMember=$isPermanentMember, expiredDate=$expiredDate, autoEnable=$autoEnable, licenseId=$licenseId, isExpired=$isExpired)"
    }
}

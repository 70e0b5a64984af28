/*
 * Resolves the current membership benefit by reading either the signed-in account's permissions or
 * the guest permissions and reducing the list to one BenefitData. getPermissionByType picks the
 * source. Both fetch methods run the same steps: call onStart, request from the repository, sort,
 * take the top record, then report through onSuccess or onError. No state is kept between calls,
 * and results arrive only through the callbacks.
 */
package com.weldeza.account.usecase

import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.ellerix.membership.repository.AccountRepository
import kotlinx.coroutines.flow.firstOrNull

class BenefitUseCase(val accountRepository: AccountRepository, val guestRepository: GuestRepository) {
    suspend fun getPermissionByType(
        onStart: suspend () -> Unit,
        onSuccess: suspend (BenefitData) -> Unit,
        onError: suspend (Throwable) -> Unit,
    ) {
        // firstOrNull waits for the first emitted user; a null user or a flow that completes
        // without emitting both lead to the guest path.
        if (accountRepository.userFlow.firstOrNull() != null) {
            getUserPermission(onStart, onSuccess, onError)
        } else {
            getGuestPermission(onStart,onSuccess,onError)
        }
    }

    suspend fun getGuestPermission(
        onStart: suspend () -> Unit,
        onSuccess: suspend (BenefitData) -> Unit,
        onError: suspend (Throwable) -> Unit,
    ) {
        // onStart runs before the request, so callers see it even when the fetch fails.
        onStart()
        val permission = guestRepository.getTouristsPermission()
        if (permission.isSuccess) {
            // Auto-renewing permissions first, then by earliest failure time
            val sortedPermissions =
                permission.data?.sortedWith { o1, o2 ->
                    if (o1.automaticallySubscribe != o2.automaticallySubscribe) {
                        // Only a value of 1 wins here; for other differing values such as 0 and 2,
                        // nothing matches and ordering falls to failureTime. Example: A(auto=0,
                        // failure=5) against B(auto=1, failure=9) puts B first.
                        when {
                            o1.automaticallySubscribe == 1 -> return@sortedWith -1
                            o2.automaticallySubscribe == 1 -> return@sortedWith 1
                        }
                    }
                    return@sortedWith o1.failureTime.compareTo(o2.failureTime)
                } ?: listOf()
            // Null or empty data leaves member null, so every flag is false and the text fields
            // are null.
            val member = sortedPermissions.getOrNull(0)
            val benefitData = BenefitData(
                isMember = member != null,
                isPermanentMember = member?.let { it.licenseId == "3" } == true,
                expiredDate = member?.failureTimeText,
                autoEnable = member?.automaticallySubscribe == 1,
                licenseId = member?.licenseId,
                isExpired = member?.status == 2
            )
            LogHelper.d("guest benefit data $benefitData")
            onSuccess(benefitData)
        } else {
            // A failure is reported with the repository's original throwable, and onSuccess is not
            // called.
            onError(permission.originThrowable)
        }
    }

    suspend fun getUserPermission(
        onStart: suspend () -> Unit,
        onSuccess: suspend (BenefitData) -> Unit,
        onError: suspend (Throwable) -> Unit,
    ) {
        onStart()
        val permission = accountRepository.getPermissions()
        if (permission.isSuccess) {
            // Auto-renewing permissions first, then by earliest failure time
            val sortedPermissions =
                permission.data?.sortedWith { o1, o2 ->
                    if (o1.automaticallySubscribe != o2.automaticallySubscribe) {
                        when {
                            // Same ordering as the guest path, applied to the account's
                            // permissions.
                            o1.automaticallySubscribe == 1 -> return@sortedWith -1
                            o2.automaticallySubscribe == 1 -> return@sortedWith 1
                        }
                    }
                    return@sortedWith o1.failureTime.compareTo(o2.failureTime)
                } ?: listOf()
            val member = sortedPermissions.getOrNull(0)
            val benefitData = BenefitData(
                isMember = member != null,
                isPermanentMember = member?.let { it.licenseId == "3" } == true,
                expiredDate = member?.failureTimeText,
                autoEnable = member?.automaticallySubscribe == 1,
                licenseId = member?.licenseId,
                isExpired = member?.status == 2
            )
            LogHelper.d("benefit data $benefitData")
            onSuccess(benefitData)
        } else {
            onError(permission.originThrowable)
        }
    }
}

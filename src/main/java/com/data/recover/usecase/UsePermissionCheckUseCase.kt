/*
 * Picks one of four caller-supplied continuations from login state and membership status. With an
 * account present, the account permission chooses between toNext and toProduct. Otherwise the
 * guest permission chooses toLogin, toBind or toProduct, depending on whether the guest has an
 * email. Lookup errors are only logged.
 */
package com.data.recover.usecase

import com.dravorix.data.model.TouristsInfoBean
import com.dravorix.data.repository.GuestRepository
import com.dravorix.data.utils.LogHelper
import com.ellerix.membership.repository.AccountRepository
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.flow.firstOrNull

/**
 * At most one callback runs per check. None runs when neither an account nor a guest is emitted,
 * or when the permission lookup fails.
 */
class UsePermissionCheckUseCase(
    private val benefitUseCase: BenefitUseCase,
    private val accountRepository: AccountRepository,
    private val guestRepository: GuestRepository,
) {
    suspend fun checkUsePermission(
        toNext: suspend () -> Unit,
        toProduct: suspend () -> Unit,
        toLogin: suspend () -> Unit,
        toBind: suspend () -> Unit,
    ) {

        // Only the first emitted account is used; a null account falls through to the guest
        // branch.
        accountRepository.userFlow.firstOrNull()?.let {
            benefitUseCase.getPermissionByType(
                onStart = { },
                onSuccess = { permissionBean ->
                    if (permissionBean.isMember && !permissionBean.isExpired) {
                        toNext()
                    } else {
                        toProduct()
                    }
                },
                onError = {

                    LogHelper.d("check user permission exception")
                }
            )
        } ?: kotlin.run {
            // With no guest either, the method returns without calling any callback.
            guestRepository.guestFlow.firstOrNull() ?: let {
                return
            }
            val guest = guestRepository.guestFlow.firstOrNull() as TouristsInfoBean?
            val bindEmail = guest?.email?.ifEmpty { null }

            benefitUseCase.getGuestPermission(
                onStart = {},
                onSuccess = { permissionBean ->
                    if (permissionBean.isMember && !permissionBean.isExpired) {

                        bindEmail?.let {
                            //绑定过邮箱，跳转登录
                            toLogin()
                        } ?: kotlin.run {
                            //未绑定过邮箱，进入绑定邮箱流程
                            toBind()
                        }

                    } else {
                        toProduct()
                    }
                },
                onError = {
                    LogHelper.d("check guest permission exception")
                }
            )
        }
    }
}

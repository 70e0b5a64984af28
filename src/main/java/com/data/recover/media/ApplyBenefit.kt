/*
 * Sets the view model's isVip flag from benefit data: true only for a member whose benefit has not
 * expired.
 */
package com.data.recover.media

import com.weldeza.account.usecase.BenefitData

import kotlinx.coroutines.flow.update

internal fun MediaViewModel.applyBenefit(benefit: BenefitData) {
    if (!benefit.isMember || benefit.isExpired) {
        _state.update { state ->
            state.copy(isVip = false)
        }
    } else {
        _state.update { state ->
            state.copy(isVip = true)
        }
    }
}

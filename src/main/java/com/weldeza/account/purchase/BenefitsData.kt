/*
 * Describes the load stages of the benefits list; Success carries the fetched permissions,
 * possibly empty.
 */
package com.weldeza.account.purchase

sealed interface BenefitsData {

    object Init : BenefitsData

    object Loading : BenefitsData

    object Fail : BenefitsData

    class Success(
        val data: List<com.ellerix.membership.api.bean.PermissionBean>
    ) : BenefitsData

}

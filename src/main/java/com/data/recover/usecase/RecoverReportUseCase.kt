/*
 * Turns a recovery type and the button chosen in the result dialog into an analytics category and
 * label, and sends them through EventReport. VIEW_NOW and DONE select the success category, while
 * TRY_AGAIN and VIEW_SCAN select the failure one.
 */
package com.data.recover.usecase

import com.dravorix.firebase.analytics.EventReport
import com.data.recover.RecoverType
import com.data.recover.recover.RecoverDialogState

class RecoverReportUseCase {

    fun reportResultClick(recoverType: RecoverType, state: RecoverDialogState) {
        val successList = mapOf(
            RecoverType.CONTACT to "Contacts_Recover_Success",
            RecoverType.SMS to "SMS_Recover_Success",
            RecoverType.CALL_HISTORY to "CallLogs_Recover_Success",
        )
        val failureList = mapOf(
            RecoverType.CONTACT to "Contacts_Recover_Failed",
            RecoverType.SMS to "SMS_Recover_Failed",
            RecoverType.CALL_HISTORY to "CallLogs_Recover_Failed",
        )

        val labels = mapOf(
            RecoverDialogState.VIEW_NOW to "View",
            RecoverDialogState.DONE to "Done",
            RecoverDialogState.TRY_AGAIN to "Try_Again",
            RecoverDialogState.VIEW_SCAN to "View_Scan_Results",
        )

        // For example SMS with TRY_AGAIN yields category SMS_Recover_Failed and label Try_Again; a
        // recovery type missing from both maps gives a null category, so no event is sent.
        val category = when(state){
            RecoverDialogState.VIEW_NOW, RecoverDialogState.DONE ->{
                successList[recoverType]
            }
            RecoverDialogState.TRY_AGAIN, RecoverDialogState.VIEW_SCAN ->{
                failureList[recoverType]
            }
        }

        if (category != null) {
            val label = labels[state]
            if (label != null) {
                EventReport(category, label)
            }
        }
    }

}

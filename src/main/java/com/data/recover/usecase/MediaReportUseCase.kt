/*
 * Turns recovery-screen events into a module name and an event name and passes each pair to
 * EventReport. Most methods pick the module from a media or recover type, one of Photos_Recover,
 * Videos_Recover, Audio_Recover or Files_Recover, and pick the event from the state given. Some
 * methods send nothing when an input is null or finds no match. The class keeps no state, so its
 * methods can be called in any order.
 */
package com.data.recover.usecase

import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import com.data.recover.RecoverType
import com.data.recover.media.RecoverState
import com.data.recover.media.ScanState
import com.data.recover.recover.RecoverDialogState

class MediaReportUseCase {

    //region report

    fun reportScanState(initType: Int, scanState: ScanState) {
        // Logs before any filtering, so a call is logged even when no event follows.
        LogHelper.d("reportScanState initType $initType")
        // Only FINISH and SCANNING produce an event name; any other ScanState returns here and
        // nothing is sent.
        val eventName = when (scanState) {
            ScanState.FINISH -> "Scan Results"
            ScanState.SCANNING -> "Scanning"
            else -> return
        }
        // initType is compared with RecoverType ordinals, and a value matching none of the four
        // sends nothing; for example, the VIDEO ordinal with FINISH sends ("Videos_Recover", "Scan
        // Results").
        when (initType) {
            RecoverType.PHOTO.ordinal -> EventReport("Photos_Recover", eventName)
            RecoverType.VIDEO.ordinal -> EventReport("Videos_Recover", eventName)
            RecoverType.AUDIO.ordinal -> EventReport("Audio_Recover", eventName)
            RecoverType.FILE.ordinal -> EventReport("Files_Recover", eventName)
        }
    }

    fun reportPreview(mediaInfo: MediaInfo) {
        // Every MediaType maps to a module, so each preview sends exactly one event.
        val moduleName = when (mediaInfo.type) {
            MediaType.IMAGE -> "Photos_Recover"
            MediaType.VIDEO -> "Videos_Recover"
            MediaType.AUDIO -> "Audio_Recover"
            MediaType.FILE -> "Files_Recover"
        }
        EventReport(moduleName, "Preview")
    }

    /**
     * A null type sends nothing; otherwise two events go out in order, the purchase event under
     * Recover_Purchase and then Recover under the type's module.
     */
    fun reportRecoverPurchase(mediaType: MediaType?) {
        if (mediaType != null) {
            val moduleName = when (mediaType) {
                // Each branch sends its purchase event and then yields the module name used by the
                // Recover event below.
                MediaType.IMAGE -> {
                    EventReport("Recover_Purchase", "Photos_Purchase")
                    "Photos_Recover"
                }

                MediaType.VIDEO -> {
                    EventReport("Recover_Purchase", "Videos_Purchase")
                    "Videos_Recover"
                }

                MediaType.AUDIO -> {
                    EventReport("Recover_Purchase", "Audio_Purchase")
                    "Audio_Recover"
                }

                MediaType.FILE -> {
                    EventReport("Recover_Purchase", "Files_Purchase")
                    "Files_Recover"
                }
            }
            EventReport(moduleName, "Recover")
        }
    }

    /**
     * A null type, or a state missing from stateMap, sends nothing; for example, AUDIO with
     * SUCCESS sends ("Audio_Recover", "Recover_Success").
     */
    fun reportRecoverState(type: MediaType?, state: RecoverState) {
        val moduleMap = mapOf(
            MediaType.IMAGE to "Photos_Recover",
            MediaType.VIDEO to "Videos_Recover",
            MediaType.AUDIO to "Audio_Recover",
            MediaType.FILE to "Files_Recover",
        )
        val stateMap = mapOf(
            RecoverState.RECOVERING to "Recovering",
            RecoverState.SUCCESS to "Recover_Success",
            RecoverState.FAILED to "Recover_Failed",
        )

        if (type != null) {
            val moduleName = moduleMap[type]
            val stateName = stateMap[state]
            if (moduleName != null && stateName != null) {
                EventReport(moduleName, stateName)
            }
        }
    }

    /**
     * The module depends on which dialog the click came from: VIEW_NOW and DONE use the success
     * modules, and TRY_AGAIN and VIEW_SCAN use the failed ones; for example, VIDEO with TRY_AGAIN
     * sends ("Videos_Recover_Failed", "Try_Again").
     */
    fun reportResultClick(type: MediaType, state: RecoverDialogState) {
        val moduleMapSuccess = mapOf(
            MediaType.IMAGE to "Photos_Recover_Success",
            MediaType.VIDEO to "Videos_Recover_Success",
            MediaType.AUDIO to "Audio_Recover_Success",
            MediaType.FILE to "Files_Recover_Success",
        )
        val moduleMapFailed = mapOf(
            MediaType.IMAGE to "Photos_Recover_Failed",
            MediaType.VIDEO to "Videos_Recover_Failed",
            MediaType.AUDIO to "Audio_Recover_Failed",
            MediaType.FILE to "Files_Recover_Failed",
        )
        val stateMap = mapOf(
            RecoverDialogState.VIEW_NOW to "View",
            RecoverDialogState.DONE to "Done",
            RecoverDialogState.TRY_AGAIN to "Try_Again",
            RecoverDialogState.VIEW_SCAN to "View_Scan_Results"
        )
        val moduleName = when (state) {
            RecoverDialogState.VIEW_NOW, RecoverDialogState.DONE -> moduleMapSuccess[type]
            RecoverDialogState.TRY_AGAIN, RecoverDialogState.VIEW_SCAN -> moduleMapFailed[type]
        }
        val stateName = stateMap[state]
        // Map lookups return nullable values, so the event is sent only when both names are found.
        if (moduleName != null && stateName != null) {
            EventReport(moduleName, stateName)
        }
    }

    fun reportSavePath(type: MediaType) {
        val moduleName = when (type) {
            MediaType.IMAGE -> "Photos_Recover"
            MediaType.VIDEO -> "Videos_Recover"
            MediaType.AUDIO -> "Audio_Recover"
            MediaType.FILE -> "Files_Recover"
        }
        // Sends Save under the module for the given type, with no other filtering.
        EventReport(moduleName, "Save")
    }
    //endregion

}

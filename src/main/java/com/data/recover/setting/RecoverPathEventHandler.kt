/*
 * Routes a recover-path setting result: a success passes its path to onSelect, while each listed
 * failure code is only logged at debug level.
 */
package com.data.recover.setting

import com.dravorix.data.utils.LogHelper

fun handleRecoverEvent(
    event: RecoverPathEvent,
    onSelect: (String) -> Unit
) {
    when (event) {
        is RecoverPathEvent.SettingSuccess -> onSelect(event.path)
        is RecoverPathEvent.SettingFailed -> {
            // A code matching neither branch does nothing.
            when (event.code) {
                RecoverPathEvent.SettingFailed.CREATE_DIR_EXCEPTION -> {
                    LogHelper.d("create dir exception")
                }

                RecoverPathEvent.SettingFailed.SAVE_CACHE_EXCEPTION -> {
                    LogHelper.d("save cache exception")
                }
            }
        }
    }
}

/*
 * Immutable settings-screen state that has reminders on, no paths and no selection by default.
 */
package com.data.recover.setting

import com.dravorix.data.model.RecoverPathEntity

data class RecoverPathSettingUiState(
    val reminders: Boolean = true,
    val recoverPaths: List<RecoverPathEntity> = emptyList(),
    val selectedPath: RecoverPathEntity? = null
)

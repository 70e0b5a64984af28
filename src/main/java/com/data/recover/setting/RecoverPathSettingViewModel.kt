/*
 * Manages the choice of a recovery destination folder. It keeps a pending selection apart from the
 * one stored in the database. Stored paths arrive as a DAO flow and are copied into UI state,
 * together with the cached reminder flag. The pending choice is committed by confirmSelection, or
 * by saveCustomPath for a new folder; each writes the database and emits a one-shot success or
 * failure event. Analytics events are sent along the way.
 */
package com.data.recover.setting

import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.database.dao.RecoverPathDao
import com.dravorix.data.model.RecoverPathEntity
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.utils.LogHelper
import com.dravorix.firebase.analytics.EventReport
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RecoverPathSettingViewModel(
    private val recoverPathDao: RecoverPathDao,
    private val cacheRepository: CacheRepository
) : ViewModel() {
    private val _state = MutableStateFlow(RecoverPathSettingUiState())
    val state: StateFlow<RecoverPathSettingUiState> = _state.asStateFlow()

    private val _event = MutableSharedFlow<RecoverPathEvent>()
    val event: SharedFlow<RecoverPathEvent> = _event.asSharedFlow()

    /**
     * Pending choice that only reaches the database on confirm; every DAO emission overwrites it.
     */
    private var _tempSelectedPath: RecoverPathEntity? = null

    init {
        queryRecoverPath()
    }

    fun queryRecoverPath() {
        viewModelScope.launch {
            // Each database emission resets the pending choice to the row flagged isLastSelected,
            // dropping any unconfirmed pick, and re-reads the reminder flag from the cache.
            recoverPathDao.getAllRecoverPaths().collectLatest { paths ->
                val selectedPath = paths.find { it.isLastSelected }
                LogHelper.d("paths ${paths.size} selectedPath $selectedPath")

                _tempSelectedPath = selectedPath
                _state.update {
                    it.copy(
                        reminders = cacheRepository.needShowRecoverPathSetting(),
                        recoverPaths = paths,
                        selectedPath = selectedPath
                    )
                }
            }
        }
    }

    fun selectPath(recoverPathEntity: RecoverPathEntity) {
        // Selecting the already selected path again deselects it
        _tempSelectedPath = if (_tempSelectedPath?.path == recoverPathEntity.path) null else recoverPathEntity

        // Paths are compared by string, so a different entity object with the same path still
        // toggles the selection off.
        _state.update { it.copy(selectedPath = _tempSelectedPath) }
    }

    fun updateReminders(reminders: Boolean) {
        _state.update { it.copy(reminders = reminders) }
    }

    fun confirmSelection(saveReminders: Boolean) {
        // With no pending choice, nothing is saved and no event is emitted, so observers get no
        // feedback.
        _tempSelectedPath?.let { path ->
            viewModelScope.launch {
                cacheRepository.saveShowRecoverPathSetting(saveReminders)

                // Clearing the flag first leaves at most the newly updated row marked; an update
                // count of 0 means no row has that path, which is reported as a save failure.
                recoverPathDao.clearLastSelected()
                val updated = recoverPathDao.updateLastSelected(path.path)

                report(path.path)
                reportNoReminder(saveReminders)
                if (updated > 0) {
                    _event.emit(RecoverPathEvent.SettingSuccess(path.path))
                } else {
                    _event.emit(RecoverPathEvent.SettingFailed(RecoverPathEvent.SettingFailed.SAVE_CACHE_EXCEPTION))
                }
            }
        }
    }

    fun clearSelectPath() {
        _tempSelectedPath = null
        _state.update {
            it.copy(
                selectedPath = null
            )
        }
    }

    fun saveCustomPath(path: String, saveReminders: Boolean) {
        if (path.isBlank()) return
        viewModelScope.launch {

            EventReport.invoke("Recovery_Path", "New_Floder")
            reportNoReminder(saveReminders)
            // The given text is resolved relative to the external storage root.
            val dir = File(Environment.getExternalStorageDirectory(), path)

            // An existing folder is reused; failure is reported only when the folder is absent and
            // cannot be created. The analytics events above have already been sent by then.
            if (!dir.exists() && !dir.mkdirs()) {
                _event.emit(RecoverPathEvent.SettingFailed(RecoverPathEvent.SettingFailed.CREATE_DIR_EXCEPTION))
                return@launch
            }
            cacheRepository.saveShowRecoverPathSetting(saveReminders)

            recoverPathDao.clearLastSelected()
            val now = System.currentTimeMillis()
            val entity = RecoverPathEntity(
                path = dir.path,
                createTime = now,
                isLastSelected = true
            )
            // A positive insert result counts as success, and the emitted path is the absolute
            // form of the folder.
            val insert = recoverPathDao.insertRecoverPath(entity)
            if (insert > 0) {
                _event.emit(RecoverPathEvent.SettingSuccess(dir.absolutePath))
            } else {
                _event.emit(RecoverPathEvent.SettingFailed(RecoverPathEvent.SettingFailed.SAVE_CACHE_EXCEPTION))
            }
        }
    }

    fun report(path: String) {
        // Only these two fixed paths produce an event; any other path returns without reporting.
        val value = when (path) {
            "/storage/emulated/0/DCIM" -> "Phone_Album"
            "/storage/emulated/0/D-Back" -> "Storage"
            else -> return
        }

        EventReport.invoke("Recovery_Path", value)
    }

    fun reportNoReminder(saveReminders: Boolean) {
        // Reports only when the user turned reminders off.
        if (saveReminders == false) {
            EventReport.invoke(
                "Recovery_Path",
                "No_Reminders"
            )
        }
    }
}

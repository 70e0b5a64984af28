/*
 * Drives the preview screen for one recoverable media item. Init copies the navigation arguments
 * into a StateFlow of UI state, and later calls read that state back. onRecover runs a permission
 * check whose callbacks either start recovery or emit one-off MediaEvents for the screen to act
 * on. recoverMedia wraps the recovery use case with RECOVERING and SUCCESS or FAILED events and
 * matching reports. currentRecoverType is shared by onRecover and reportResultClick, so result
 * clicks are reported against the last recovered type.
 */
package com.data.recover.media

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.database.dao.RecoverPathDao
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.ui.compoents.showToast
import com.data.recover.R
import com.data.recover.navigation.RecoverRoutes
import com.data.recover.recover.RecoverDialogState
import com.data.recover.usecase.MediaReportUseCase
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.weldeza.account.usecase.BenefitUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MediaPreviewViewModel(
    stateHandle: SavedStateHandle,
    private val recoverPathDao: RecoverPathDao,
    private val cacheRepository: CacheRepository,
    private val recoverMediaUseCase: RecoverMediaUseCase,
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    private val benefitUseCase: BenefitUseCase,
    private val mediaReportUseCase: MediaReportUseCase,

    ) : ViewModel() {

    /**
     * Without replay, an event emitted while nothing collects is dropped, so the screen must
     * collect mediaEvent before it calls onRecover.
     */
    private val _mediaEventFlow = MutableSharedFlow<MediaEvent>()
    val mediaEvent = _mediaEventFlow.asSharedFlow()

    private val _state = MutableStateFlow(
        MediaPreviewUiState()
    )
    val state = _state.asStateFlow()

    /**
     * Starts as IMAGE, so reportResultClick reports IMAGE if it runs before any onRecover; each
     * onRecover overwrites it.
     */
    private var currentRecoverType: MediaType? = MediaType.IMAGE

    init {
        viewModelScope.launch {
            // Until this coroutine runs, state holds the MediaPreviewUiState defaults.
            val params = RecoverRoutes.MediaPreviewPage.Params(stateHandle)
            _state.update {
                it.copy(
                    name = params.name,
                    mediaType = params.type,
                    path = params.path,
                    isVip = params.isVip,
                    size = params.size
                )
            }
        }
    }

    // Maps a stored ordinal back to its MediaType, falling back to IMAGE
    fun convertType(type: Int): MediaType {
        return when (type) {
            MediaType.IMAGE.ordinal -> MediaType.IMAGE
            MediaType.VIDEO.ordinal -> MediaType.VIDEO
            MediaType.AUDIO.ordinal -> MediaType.AUDIO
            MediaType.FILE.ordinal -> MediaType.FILE
            else -> MediaType.IMAGE
        }
    }


    fun onRecover(recoverPath: String? = null) {
        viewModelScope.launch {
            // mediaType is held in state as an Int ordinal, and any unknown value becomes IMAGE.
            val type = convertType(state.value.mediaType)
            currentRecoverType = type
            // Each non-recovery branch emits PermissionCheck with its own numeric code, and only
            // the purchase branch also sends a report.
            usePermissionCheckUseCase.checkUsePermission(
                toNext = {

                    if (recoverPath != null) {
                        // A path passed by the caller bypasses both the setup prompt and the saved
                        // path.
                        LogHelper.d("select recover path $recoverPath")
                        recoverMedia(type, recoverPath)
                    } else {
                        // When the setup prompt is needed, it takes priority over the saved path.
                        // If neither applies and no path is saved, nothing is emitted or reported.
                        if (cacheRepository.needShowRecoverPathSetting()) {
                            // Carries the type so the screen can call onRecover again with the
                            // path the user picks.
                            _mediaEventFlow.emit(MediaEvent.NeedSettingPath(type))
                        } else {
                            val path = recoverPathDao.getLastSelectedPath()?.path
                            if (path != null) {
                                LogHelper.d("select recover cache path $path")
                                recoverMedia(type, path)
                            }
                        }
                    }

                },
                toProduct = {
                    mediaReportUseCase.reportRecoverPurchase(type)
                    _mediaEventFlow.emit(MediaEvent.PermissionCheck(1002))
                },
                toLogin = {
                    _mediaEventFlow.emit(MediaEvent.PermissionCheck(1001))
                },
                toBind = {
                    _mediaEventFlow.emit(MediaEvent.PermissionCheck(1003))
                },
            )

        }
    }

    fun openRecoverDir() {
        viewModelScope.launch {
            // Returns silently when no path has been saved.
            val path = recoverPathDao.getLastSelectedPath()?.path ?: return@launch
            // The toast appears only when ActivityTask has an activity to peek, and the path is
            // formatted into the string resource.
            ActivityTask.peekLast()?.apply {
                val msg = getString(R.string.please_open_the_file_manager_to_view_location_param1, path)
                showToast(msg)
            }
        }
    }

    fun queryPermission() {
        viewModelScope.launch {
            // onStart and onError are empty, so a failed query leaves isVip at its navigation
            // value.
            benefitUseCase.getPermissionByType(onStart = {
            }, onSuccess = {
                if (it.isMember && !it.isExpired) {
                    // VIP requires membership that has not expired. For example, an expired member
                    // gets false.
                    _state.update { it.copy(isVip = true) }
                } else {
                    _state.update { it.copy(isVip = false) }
                }
            }, onError = {
            })
        }
    }

    suspend fun recoverMedia(mediaType: MediaType, recoverPath: String) {
        mediaReportUseCase.reportRecoverState(mediaType, RecoverState.RECOVERING)
        _mediaEventFlow.emit(MediaEvent.RecoverResult(RecoverState.RECOVERING))
        // The item recovered always comes from the current state, and recoverPath is only the
        // destination.
        val path = _state.value.path
        val size = _state.value.size
        val mediaName = _state.value.name
        val type = convertType(_state.value.mediaType)
        // Sends a one-item list, with the remaining MediaInfo fields filled with the fixed values
        // shown.
        val res = recoverMediaUseCase.recoverToLocal(
            listOf(
                MediaInfo(
                    path, size, 0L, "", mediaName, "", null, type, true
                )
            ), recoverPath
        )
        // The same boolean outcome drives both the emitted event and the report that follows.
        _mediaEventFlow.emit(MediaEvent.RecoverResult(if (res) RecoverState.SUCCESS else RecoverState.FAILED))
        mediaReportUseCase.reportRecoverState(
            mediaType, if (res) RecoverState.SUCCESS else RecoverState.FAILED
        )
    }

    fun reportResultClick(state: RecoverDialogState) {
        // Nothing is reported only when currentRecoverType is null.
        currentRecoverType?.let {
            mediaReportUseCase.reportResultClick(it, state)
        }
    }

}

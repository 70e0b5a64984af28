/*
 * Checks Google Play for a newer build of the app and, when one exists, launches Play's in-app
 * update flow on an activity obtained from ActivityTask. requestCheckUpdate suspends on the
 * AppUpdateInfo task through the local await extension, sets the loading flag in
 * checkUpdateUiState while it waits, then turns the update availability into a one-shot
 * CheckUpdateEvent. startUpdateFLow does the launch itself and reports only whether Play accepted
 * it. The AppUpdateManager is built once in init and shared by both methods.
 */
package com.weldeza.account.usecase

import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.ellerix.core.common.appContext
import com.weldeza.account.R
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class CheckUpdateUseCase {

    /**
     * This flow has no replay and no buffer, so events emitted while nothing collects are dropped,
     * not delivered later.
     */
    private val _checkUpdateFlow: MutableSharedFlow<CheckUpdateEvent> = MutableSharedFlow()
    val checkUpdateEvent: SharedFlow<CheckUpdateEvent> = _checkUpdateFlow.asSharedFlow()

    /**
     * Starts as not loading; requestCheckUpdate sets the flag to true only while the Play query
     * runs.
     */
    private val _checkUpdateUiState = MutableStateFlow(CheckUpdateUiState.LoadingState(false))
    val checkUpdateUiState: StateFlow<CheckUpdateUiState> = _checkUpdateUiState.asStateFlow()

    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Turns the Play task callback into a suspend call: success resumes with the info, and failure
     * throws the task's exception, or a RuntimeException when the task carries none.
     */
    suspend fun Task<AppUpdateInfo>.await(): AppUpdateInfo = suspendCoroutine { continuation ->
        this.addOnCompleteListener(object : OnCompleteListener<AppUpdateInfo> {
            override fun onComplete(task: Task<AppUpdateInfo>) {
                if (task.isSuccessful) {
                    continuation.resume(task.result)
                } else {
                    continuation.resumeWithException(task.exception ?: RuntimeException("Unknown task exception"))
                }
            }
        })
    }

    init {
        appUpdateManager = AppUpdateManagerFactory.create(appContext)
    }

    suspend fun requestCheckUpdate() {
        // The finally block also runs on the error path, so the loading flag is cleared there
        // twice; a null manager skips the query and gives null.
        val appupdateInfo = try {
            _checkUpdateUiState.emit(_checkUpdateUiState.value.copy(true))
            appUpdateManager?.appUpdateInfo?.await()
        } catch (e: Exception) {
            _checkUpdateUiState.emit(_checkUpdateUiState.value.copy(false))
            LogHelper.d("get update information error: $e")
            _checkUpdateFlow.emit(CheckUpdateEvent.UpdateFail("Sorry, the update failed. \nPlease uninstall and download the new version of \"D-Back Pro\" on Google play."))
            return
        } finally {
            _checkUpdateUiState.emit(_checkUpdateUiState.value.copy(false))
        }

        if (appupdateInfo == null) {
            LogHelper.d("appupdateInfo == null")
            _checkUpdateFlow.emit(CheckUpdateEvent.UpdateFail(appContext.getString(R.string.hint_check_update_fail)))
            return
        }

        // UPDATE_AVAILABLE launches the flow, immediate when Play allows it and flexible
        // otherwise; every state other than UPDATE_NOT_AVAILABLE is reported as a failure.
        when (appupdateInfo.updateAvailability()) {
            UpdateAvailability.UPDATE_AVAILABLE -> {
                if (!startUpdateFLow(appupdateInfo, appupdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))) {
                    LogHelper.d("start update flow failed!")
                    _checkUpdateFlow.emit(CheckUpdateEvent.UpdateFail(appContext.getString(R.string.hint_check_update_fail)))
                    return
                }
            }

            UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                _checkUpdateFlow.emit(CheckUpdateEvent.LatestVersion)
                LogHelper.d("versionCode: " + appupdateInfo.availableVersionCode())
            }

            else -> {
                LogHelper.d("versionCode: " + appupdateInfo.availableVersionCode())
                _checkUpdateFlow.emit(CheckUpdateEvent.UpdateFail(appContext.getString(R.string.hint_check_update_fail)))
            }
        }
    }

    /**
     * Returns false without throwing when the manager or the current activity is missing, or when
     * the launch throws; otherwise it returns what startUpdateFlowForResult reports, with 16
     * passed as the request code.
     */
    fun startUpdateFLow(appUpdateInfo: AppUpdateInfo, immediate: Boolean): Boolean {
        var result = false
        appUpdateManager?.let {
            if (ActivityTask.peekLast() != null) {
                try {
                    result = it.startUpdateFlowForResult(
                        appUpdateInfo,
                        if (immediate)
                            AppUpdateType.IMMEDIATE
                        else
                            AppUpdateType.FLEXIBLE,
                        ActivityTask.peekLast()!!,
                        16
                    )
                } catch (_: Exception) {
                }
            }
        }
        return result
    }
}

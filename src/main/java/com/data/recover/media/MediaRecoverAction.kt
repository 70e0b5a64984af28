/*
 * Chooses the folder for recovering media of one type and starts recovery there, or asks the UI to
 * set a path first.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaType
import com.dravorix.data.utils.LogHelper

class MediaRecoverAction(
    private val viewModel: MediaViewModel,
    private val recoverPath: String?,
    private val mediaType: MediaType
) {
    suspend operator fun invoke() {
        // An explicitly chosen path wins over any stored setting.
        if (recoverPath != null) {
            LogHelper.d("select recover path $recoverPath")
            viewModel.recoverMedia(mediaType, recoverPath)
            return
        }

        // Without an explicit path the UI may need to prompt for one; emitting NeedSettingPath
        // ends this call without recovering.
        val needSetting = viewModel.cacheRepository.needShowRecoverPathSetting()
        if (needSetting) {
            viewModel._mediaEventFlow.emit(MediaEvent.NeedSettingPath(type = mediaType))
            return
        }

        // Otherwise the last saved path is reused, and a missing record or null path silently does
        // nothing.
        val lastSelectPath = viewModel.recoverPathDao.getLastSelectedPath()
        if (lastSelectPath == null) return

        val path = lastSelectPath.path
        if (path == null) return

        LogHelper.d("select recover cache path $path")
        viewModel.recoverMedia(mediaType, path)
    }
}

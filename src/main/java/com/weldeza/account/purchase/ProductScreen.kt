package com.weldeza.account.purchase

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldeza.account.R

/**
 * Six recovery features, shown in this order and wrapped onto new rows by the flow layout when
 * space runs out.
 */
private val lambda1: @Composable (FlowRowScope.() -> Unit) = {
    FunctionItem(
        icon = R.drawable.ic_photo_black,
        titleRes = stringResource(R.string.recover_photos_and_images)
    )
    FunctionItem(
        icon = R.drawable.ic_video_black,
        titleRes = stringResource(R.string.recover_videos)
    )
    FunctionItem(
        icon = R.drawable.ic_audio_black,
        titleRes = stringResource(R.string.recover_audio)
    )
    FunctionItem(
        icon = R.drawable.ic_message_black,
        titleRes = stringResource(R.string.recover_sms_and_contacts)
    )

    FunctionItem(
        icon = R.drawable.ic_contacts_black,
        titleRes = stringResource(R.string.recover_call_logs)
    )

    FunctionItem(
        icon = R.drawable.ic_file_black,
        titleRes = stringResource(id = R.string.recover_files)
    )

}

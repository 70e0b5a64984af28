/*
 * Builds the modal dialogs for the recovery flow: notices shown before recovering call logs,
 * contacts or SMS, a notice about the preview limit, and the progress, success and failure
 * dialogs. Each function takes a show flag and draws nothing when it is false, so the caller holds
 * the visibility state and must clear it from the callbacks. Tapping outside does not close these
 * dialogs, and back-press requests go to an empty lambda, so only the button callbacks can end
 * them. The three recovery notices also send an analytics event when OK is pressed.
 */
package com.data.recover.recover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.common.MessageDialogContent
import com.dravorix.ui.common.TitledMessageDialogContent
import com.data.recover.R
import com.data.recover.dialog.RecoverResultDialogContent
import com.data.recover.dialog.RecoveringDialogContent

@Composable
fun CallLogRecoverTip(
    show: Boolean,
    onConfirm: () -> Unit,
) {
    if (show)
        // Both an outside tap and a back press are ignored here: the outside tap is turned off and
        // the dismiss request does nothing. Turning off the platform default width lets the
        // content set its own width.
        Dialog(onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            TitledMessageDialogContent(
                stringResource(id = R.string.call_logs_will_be_recovered_to_address_book),
                stringResource(id = R.string.once_the_recovery_is_complete_there_covered_call_logs_can_be_viewed_in_address_book),
                stringResource(id = R.string.ok)
            ) {
                // The caller's callback runs before the "CallLogs_Recover"/"OK" event is sent, so
                // that callback should hide the dialog by setting show to false.
                onConfirm()
                EventReport("CallLogs_Recover", "OK")
            }
        }
}

@Composable
fun ContactRecoverTip(
    show: Boolean,
    onConfirm: () -> Unit,
) {
    if (show)
        Dialog(onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            TitledMessageDialogContent(
                stringResource(id = R.string.contact_recover_tip),
                stringResource(id = R.string.contact_recover_tip_content),
                stringResource(id = R.string.ok)
            ) {
                // Follows the same order as the call-log notice, but sends the event under
                // "Contacts_Recover".
                onConfirm()
                EventReport("Contacts_Recover", "OK")
            }
        }
}

@Composable
fun PreviewPhoneLimit(
    show: Boolean,
    onConfirm: () -> Unit,
) {
    // Unlike the recovery notices, this notice sends no analytics event when it is confirmed.
    if (show)
        Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            MessageDialogContent(
                stringResource(id = R.string.preview_is_limited_to_10_images),
                null,
                null,
                stringResource(id = R.string.ok)
            ) {
                onConfirm()
            }
        }
}

@Composable
fun RecoverFailedDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    onTry: () -> Unit,
) {
    if (show)
        // The first action, "try again", calls onTry. The second action, "view scan results",
        // calls onDismiss. Each callback must clear show itself.
        Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            RecoverResultDialogContent(
                R.drawable.ic_recover_failed,
                stringResource(id = R.string.recovery_failed),
                stringResource(id = R.string.data_recovery_failed_please_try_again),
                stringResource(id = R.string.try_again), onTry,
                stringResource(id = R.string.view_scan_results), onDismiss
            )
        }
}

@Composable
fun RecoverMessageTip(
    show: Boolean,
    onConfirm: () -> Unit,
) {
    if (show)
        Dialog(onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            // Sends "SMS_Recover"/"OK" only after onConfirm has returned.
            MessageDialogContent(stringResource(id = R.string.sms_recover_tip), null, null, stringResource(id = R.string.ok)) {
                onConfirm()
                EventReport("SMS_Recover", "OK")
            }
        }
}

@Composable
fun RecoverSuccessDialog(
    show: Boolean,
    openDocument: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (show)
        Dialog(onDismissRequest = { }, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
            // "View now" is wired to openDocument and "done" is wired to onDismiss. Neither
            // callback hides the dialog unless the caller clears show.
            RecoverResultDialogContent(
                R.drawable.ic_recover_success,
                stringResource(id = R.string.recover_successfully),
                stringResource(id = R.string.all_you_selected_are_recovered),
                stringResource(id = R.string.view_now), openDocument,
                stringResource(id = R.string.done), onDismiss
            )
        }
}

@Composable
fun RecoveringDialog(
    show: Boolean,
) {
    // This dialog has no buttons, so it stays on screen until the caller sets show to false.
    if (show)
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            Box {
                // The platform default width is off, so the 58 dp horizontal padding is what
                // narrows the card. The clip comes before the white background so the rounded
                // corners show.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 58.dp)
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White),
                ) {
                    RecoveringDialogContent()
                }
            }
        }
}

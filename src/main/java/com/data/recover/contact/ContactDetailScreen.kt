/*
 * Shows the details of a single contact and runs its recovery through a chain of dialogs.
 * ContactDetailRoute collects the view model's state and hands it to ContactDetailScreen. That
 * screen shows a loading page or, on success, ContactDetailContent: avatar, name, any non-empty
 * phone numbers and a bottom bar with a recover button. The button opens ContactRecoverTip, whose
 * confirm calls the view model's onRecover. Events from HandleContactEvent then flip local flags
 * that show the recovering, success or failed dialog. The name and phone numbers go through
 * maskIfNotVip with the VIP flag from the UI state.
 */
package com.data.recover.contact

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.model.ContactDetail
import com.dravorix.ui.common.LoadingPage
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.ext.rememberDefaultPainter
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight400
import com.dravorix.ui.theme.localColors
import com.data.recover.R
import com.data.recover.recover.ContactRecoverTip
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.data.recover.utils.maskIfNotVip

/**
 * The Box stacks DetailSelectedContent on top of the full-size column and aligns it to the bottom
 * center, instead of placing it after the phone rows.
 */
@Composable
fun ContactDetailContent(
    onRecover: () -> Unit,
    detail: ContactDetail,
    isVip: Boolean
) {
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(localColors.current.weakBackground)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(165.dp)
                    .background(localColors.current.background),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null avatar is passed on as an empty string, with ic_default_avatar given
                // alongside; the image has no content description.
                Image(
                    rememberDefaultPainter(
                        detail.avatar ?: "",
                        R.drawable.ic_default_avatar
                    ),
                    null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape),
                )
                // A null name shows empty text; otherwise the name is masked by maskIfNotVip, just
                // as the phone values are in ContactInfoItem.
                Text(
                    text = detail.name?.maskIfNotVip(isVip) ?: "",
                    color = localColors.current.mainText,
                    style = font16Weight400,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
            // Each row appears only when its field is neither null nor empty, so a contact with
            // only a mobile number gets one row. The ?: "" fallback only satisfies the non-null
            // String parameter.
            if (!detail.phone.isNullOrEmpty()) {
                ContactInfoItem(stringResource(R.string.mobile), detail.phone ?: "", isVip)
            }
            if (!detail.homePhone.isNullOrEmpty()) {
                ContactInfoItem(stringResource(R.string.home), detail.homePhone ?: "", isVip)
            }
            if (!detail.companyPhone.isNullOrEmpty()) {
                ContactInfoItem(stringResource(R.string.company), detail.companyPhone ?: "", isVip)
            }
        }
        DetailSelectedContent(
            Modifier.align(Alignment.BottomCenter),
            onRecover
        )
    }
}

/**
 * The four dialog flags live in remember, so they survive recomposition but reset if the route
 * leaves composition. The screen's onRecover only opens the tip; recovery starts from the tip's
 * confirm or the failed dialog's try again.
 */
@Composable
fun ContactDetailRoute(
    modifier: Modifier,
    model: ContactDetailViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBindAccount: () -> Unit,
) {
    val state by model.state.collectAsState()
    var showRecovering by remember { mutableStateOf(false) }
    var showSuccess by remember { mutableStateOf(false) }
    var showFailed by remember { mutableStateOf(false) }
    var showRecoverTip by remember {
        mutableStateOf(false)
    }
    ContactDetailScreen(modifier,
        state,
        onBack = onBack,
        onRecover = {
            showRecoverTip = true
        })

    RecoveringDialog(show = showRecovering)

    // View now reports VIEW_NOW, closes the dialog and asks the model to open the contacts app;
    // dismissing reports DONE and only closes it.
    RecoverSuccessDialog(
        show = showSuccess,
        openDocument = {
            model.reportResultClick(RecoverDialogState.VIEW_NOW)
            showSuccess = false
            model.openContactApp()
        },
        onDismiss = {
            model.reportResultClick(RecoverDialogState.DONE)
            showSuccess = false
        })
    // Try again is reported as TRY_AGAIN and re-runs recovery; view scan results only reports
    // VIEW_SCAN and closes the dialog.
    RecoverFailedDialog(
        show = showFailed,
        onDismiss = {
            model.reportResultClick(RecoverDialogState.VIEW_SCAN)
            showFailed = false
        },
        onTry = {
            model.reportResultClick(RecoverDialogState.TRY_AGAIN)
            showFailed = false
            model.onRecover()
        })
    // Confirming hides the tip first and then starts recovery through the model.
    ContactRecoverTip(show = showRecoverTip, onConfirm = {
        showRecoverTip = false
        model.onRecover()
    })
    // A result always closes the recovering dialog and leaves exactly one of the success or failed
    // dialogs shown.
    HandleContactEvent(event = model.contactEvent, onRecovering = {
        showRecovering = true
    }, onRecoverResult = { succeeded ->
        if (succeeded) {
            // onRecovering only raises showRecovering and leaves the other flags alone. If a try
            // again ends well, showFailed is already false from onTry and showSuccess becomes true
            // here.
            showRecovering = false
            showFailed = false
            showSuccess = true
        } else {
            // A second failure after try again shows the failed dialog once more, because onTry
            // cleared showFailed and this branch sets it back.
            showSuccess = false
            showRecovering = false
            showFailed = true
        }
    }, toLogin = toLogin, toProduct = toProduct, toBindAccount = toBindAccount)

    // Keying the effect on the lifecycle owner restarts it only when the owner changes, not on
    // every recomposition.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-check the permission each time the screen is resumed
    LaunchedEffect(lifecycleOwner) {
        // repeatOnLifecycle starts the block each time the owner reaches RESUMED and cancels it
        // when the owner drops below that state, so queryPermission runs once per resume.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            model.queryPermission()
        }
    }
}

/**
 * The caller's modifier goes on the inner column after the scaffold padding, not on the Scaffold.
 * TopBar is always drawn, and the state decides what appears below it.
 */
@Composable
fun ContactDetailScreen(
    modifier: Modifier = Modifier,
    state: ContactDetailUiState,
    onBack: () -> Unit,
    onRecover: () -> Unit,
) {
    Scaffold(containerColor = localColors.current.background) { padding ->
        Column(
            modifier = modifier
                .padding(padding)
                .fillMaxSize()
                ) {
            TopBar(onBack = onBack)
            // The Success data is cast with as, so it has to be a ContactDetail here. Any other
            // UIState draws nothing below the top bar.
            when (val uiState = state.state) {
                UIState.Loading -> {
                    LoadingPage(Modifier.fillMaxSize())
                }
                is UIState.Success -> {
                    ContactDetailContent(
                        onRecover, detail = uiState.data as ContactDetail, state.isVip
                    )
                }
                else -> {}
            }
        }
    }
}

/**
 * Modifier order shapes the card. The first paddings give a 10dp gap above and a 16dp side inset
 * before the 16dp rounded clip of the 60dp row. The 30dp padding after the background insets the
 * texts inside the card. Label and value sit side by side from the start with no spacing.
 */
@Composable
fun ContactInfoItem(label: String, value: String, isVip: Boolean) {
    Row(
        modifier = Modifier
            .padding(top = 10.dp)
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .height(60.dp)
            .background(localColors.current.background)
            .padding(horizontal = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = localColors.current.mainText, style = font14Weight400)
        Text(
            text = value.maskIfNotVip(isVip),
            color = localColors.current.mainText,
            style = font14Weight400
        )
    }
}

/**
 * The shadow is applied before the clip, so it follows the 14dp rounded shape outside the clipped
 * area. SpaceBetween pushes the count text to the left and the button to the right.
 */
@Composable
fun DetailSelectedContent(
    modifier: Modifier = Modifier, onRecover: () -> Unit
) {
    // The context is used only to read the selected string for the count text.
    val context = LocalContext.current
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 20.dp)
            .shadow(2.dp, shape = RoundedCornerShape(14.dp))
            .clip(RoundedCornerShape(14.dp))
            .fillMaxWidth()
            .height(68.dp)
            .background(localColors.current.background)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The count text is always "1" followed by the selected string.
        Text(
            text = "1 ${context.getString(R.string.selected)}",
            color = localColors.current.mainText,
            style = font14Weight400
        )
        // The button has a fixed size of 120 by 36dp and passes onRecover straight through; in the
        // route, that opens the recover tip rather than starting recovery.
        PrimaryButton(
            text = stringResource(R.string.recover),
            modifier = Modifier.size(120.dp, 36.dp),
            shape = RoundedCornerShape(20.dp),
            onClick = onRecover,
        )
    }
}

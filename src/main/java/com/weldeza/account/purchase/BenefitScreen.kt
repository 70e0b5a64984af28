/*
 * Shows the user's benefits as a scrollable list of cards and lets them renew some of them through
 * a purchase flow. BenefitRoute reads the view model's state and passes it to BenefitScreen.
 * BenefitScreen picks the list content from the current load state, and BenefitItem draws each
 * PermissionBean as a card. A Renew tap goes back to the view model through the onRenew callback.
 * Purchase outcomes arrive on a separate event flow, which HandleEvent turns into toasts, while a
 * loading dialog covers the screen during a purchase.
 */
package com.weldeza.account.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.ui.common.EmptyPage
import com.dravorix.ui.common.ErrorPage
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.common.LoadingPage
import com.dravorix.ui.compoents.Circle
import com.dravorix.ui.compoents.CommonTopBar
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font13Weight500
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font15Weight600
import com.ellerix.membership.api.bean.PermissionBean
import com.ellerix.membership.exception.GooglePurchaseDisabledException
import com.weldeza.account.R

import kotlinx.coroutines.flow.SharedFlow

/**
 * Connects the stateless BenefitScreen to the view model, passing its methods as callbacks so the
 * screen itself never touches the model.
 */
@Composable
fun BenefitRoute(
    modifier: Modifier,
    model: BenefitViewModel = hiltViewModel(),
    onBack: () -> Unit
) {
    // collectAsState recomposes this route on every new state, so the screen and the dialog below
    // always read the same snapshot.
    val state by model.state.collectAsState()
    BenefitScreen(
        modifier,
        state,
        onBack,
        model::loadData,
        model::onRenew
    )
    // Drawn after the screen so it sits on top while state.purchaseLoading is true.
    LoadingDialog(visible = state.purchaseLoading)

    HandleEvent(model.event)
}

/**
 * Turns each purchase result into a one-off toast instead of keeping it as state, so a
 * recomposition never shows the message again.
 */
@Composable
fun HandleEvent(event: SharedFlow<GooglePurchaseResult>) {
    // The effect is keyed on the flow instance, so collection restarts only if a different flow is
    // passed in. Events emitted while this effect is not composed are not collected here.
    LaunchedEffect(event) {
        event.collect {
            // The when has no else branch and is used as a value, so it must cover every result
            // kind; a new kind needs its own message here.
            val msg = when (it) {
                GooglePurchaseResult.Cancel -> R.string.you_canceled_the_purchase
                is GooglePurchaseResult.Failed -> when (it.error) {
                    is GooglePurchaseDisabledException -> R.string.failed_to_connect_to_app_store
                    else -> R.string.purchase_was_not_finished
                }
                // ConfirmFailed and NoLogin get the same generic message as failures that are not
                // GooglePurchaseDisabledException.
                GooglePurchaseResult.ConfirmFailed -> R.string.purchase_was_not_finished
                GooglePurchaseResult.NoLogin -> R.string.purchase_was_not_finished
                is GooglePurchaseResult.Success -> R.string.purchased_successfully
            }
            showToast(msg)
        }
    }
}

/**
 * Stateless: everything it shows comes from state, and every user action goes out through the
 * three callbacks.
 */
@Composable
fun BenefitScreen(
    modifier: Modifier = Modifier,
    state: BenefitsUIState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRenew: (PermissionBean) -> Unit
) {
    // This grey matches the notch circles in BenefitItem, so the notches look cut out of the card.
    Scaffold(containerColor = Color(0xFFF1F1F1)) { innerPadding ->
        Column(
            modifier
                .padding(innerPadding)
                .fillMaxSize(),
            Arrangement.Top,
            Alignment.Start
        ) {
            CommonTopBar(onBack, stringResource(R.string.my_benefits))
            LazyColumn(Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)) {
                // Init adds no items, so the list stays blank until loading starts.
                when (val data = state.data) {
                    BenefitsData.Init -> {

                    }
                    // fillParentMaxSize makes the single placeholder fill the whole viewport
                    // rather than wrap its content.
                    BenefitsData.Loading -> item {
                        LoadingPage(
                            modifier = Modifier.fillParentMaxSize()
                        )
                    }
                    is BenefitsData.Success -> {
                        items(data.data) {
                            BenefitItem(it, onRenew)
                        }
                        // Added only when the list is empty, so the placeholder and real items
                        // never appear together.
                        if (data.data.isEmpty()) {
                            item {
                                EmptyPage(
                                    modifier = Modifier.fillParentMaxSize(),
                                    text = stringResource(R.string.no_data)
                                )
                            }
                        }
                    }
                    BenefitsData.Fail -> item {
                        // Retry calls onRefresh, which BenefitRoute wires to model.loadData.
                        ErrorPage(Modifier.fillParentMaxSize(), { onRefresh() })
                    }
                }
            }
        }
    }
}


/**
 * Draws one benefit card with three parts: a status block, a notched dashed divider, and a footer
 * row that may hold a Renew button.
 */
@Composable
fun BenefitItem(
    bean: PermissionBean,
    onRenew: (PermissionBean) -> Unit,
    ) {
    val context = LocalContext.current
    // The card reads Active only when status is 1 and either automaticallySubscribe is 1 or
    // licenseId is "3". For example, status 1, auto 0 and license "3" gives Active. Status 1, auto
    // 0 and license "1" gives the cancel text, as does any status other than 1.
    val statusText =  context.getString(
        when (bean.status == 1 &&
                (bean.automaticallySubscribe == 1 || bean.licenseId == "3")) {
            true -> R.string.permission_status_active
            else -> R.string.permission_status_cancel
        }
    )
    Column(Modifier
        .padding(top = 16.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(13.dp))
        .background(LocalColors.current.background),
        Arrangement.Top,
        Alignment.Start
        ) {
        Column(Modifier.padding(
            start = 25.dp,
            top = 19.dp,
            end = 15.dp
        ),
            Arrangement.Top,
            Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(
                    text = stringResource(R.string.subscription_status),
                    style = font14Weight400,
                    color = LocalColors.current.paraText,
                )
                Text(
                    text = statusText,
                    modifier = Modifier.padding(start = 2.dp),
                    style = font14Weight400,
                    color = LocalColors.current.mainText,
                )
            }
            Text(
                text = bean.permissionsName,
                modifier = Modifier.padding(top = 11.dp),
                style = font15Weight600,
                color = LocalColors.current.mainText,
            )
            // A failureTime of -1 means there is no expiry, so the expiry line is left out.
            if (bean.failureTime != -1L) {
                Text(
                    text = context.getString(R.string.permission_expire_time, bean.failureTimeText),
                    modifier = Modifier.padding(top = 11.dp),
                    style = font14Weight400,
                    color = LocalColors.current.paraText,
                )
            }
        }
        // Each 20dp circle is offset by 12dp past a card edge, and the outer Column's clip trims
        // that part off. This leaves an 8dp-wide notch on each side of the divider.
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
            Circle(Modifier
                .offset((-12).dp)
                .size(20.dp), Color(0xFFF1F1F1).copy(alpha = 0.7f))
            // weight(1f) lets the dashed line take all the width left between the two circles.
            DashedLine(Modifier
                .weight(1f)
                .padding(horizontal = 5.dp))
            Circle(Modifier
                .offset(12.dp)
                .size(20.dp), Color(0xFFF1F1F1).copy(alpha = 0.7f))
        }
        Row(modifier = Modifier
            .padding(
                start = 25.dp,
                top = 10.dp,
                end = 20.dp,
                bottom = 21.dp
            )
            .fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.android_data_recovery),
                color = LocalColors.current.paraText,
                style = font14Weight400,
            )
            // Renew appears only for an active, non-auto-subscribing benefit that has an expiry
            // time. A licenseId "3" item with status 1, auto 0 and a real failureTime shows both
            // Active and Renew.
            if (bean.status == 1
                && bean.automaticallySubscribe != 1
                && bean.failureTime != -1L) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(21.dp))
                        .background(Color(0xFFFAA741))
                        .padding(
                            horizontal = 20.dp,
                            vertical = 4.dp
                        )
                        .clickable {
                            // Passes the bean back to the caller; in BenefitRoute this is
                            // model.onRenew.
                            onRenew(bean)
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = stringResource(R.string.renew),
                        color = Color.White,
                        style = font13Weight500,
                    )
                }
            }
        }
    }
}

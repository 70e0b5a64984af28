/*
 * Builds the account screen in Jetpack Compose. MineRoute collects the view model's flows for the
 * function list, user, guest, benefit state and purchase state, then passes plain values and
 * callbacks to the stateless MineScreen. MineScreen draws a header image, a logo, the user's email
 * or guest code, a membership card from MemberInfo, and a scrolling list of MineFunctionItem rows.
 * Row clicks travel back up as MineFunctionType values, which MineRoute reports to the model and
 * then routes to a navigation callback or an update check. Two small composables collect one-shot
 * purchase and update events from SharedFlows for as long as the route is in composition.
 */
package com.weldeza.account.mine

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dravorix.data.model.MineFunction
import com.dravorix.data.model.MineFunctionType
import com.dravorix.data.model.TouristsInfoBean
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font13Weight400
import com.dravorix.ui.theme.font13Weight500
import com.dravorix.ui.theme.font16Weight400
import com.dravorix.ui.theme.font16Weight500
import com.dravorix.ui.theme.font16Weight700
import com.ellerix.membership.api.bean.UserBean
import com.weldeza.account.R
import com.weldeza.account.purchase.PurchaseResultCollector
import com.weldeza.account.navigation.AccountRoutes
import com.weldeza.account.usecase.BenefitData
import com.weldeza.account.usecase.CheckUpdateEvent
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.ui.compoents.showToast
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects purchase results with a PurchaseResultCollector built from an empty callback. Keying
 * LaunchedEffect on the flow means collection restarts only when a different flow instance is
 * passed, not on every recomposition.
 */
@Composable
fun HandleEvent(flow: SharedFlow<GooglePurchaseResult>) {
    LaunchedEffect(flow) {
        flow.collect(PurchaseResultCollector {})
    }
}

/**
 * Turns each update-check event into a toast: a fixed string when already on the latest version,
 * or the event's own message on failure. collectLatest cancels work on an earlier event once a
 * newer one arrives.
 */
@Composable
fun HandleUpdateEvent(checkUpdateEvent: SharedFlow<CheckUpdateEvent>) {
    LaunchedEffect(checkUpdateEvent) {
        checkUpdateEvent.collectLatest {
            when (it) {
                CheckUpdateEvent.LatestVersion -> showToast(R.string.oops_it_s_the_latest_version_now)
                is CheckUpdateEvent.UpdateFail -> showToast(it.msg)
            }
        }
    }
}

/**
 * Derives a title, a description, an optional button label and a level icon from the benefit
 * state, then draws them as a clickable rounded card. The card opens the benefit page, and its
 * button opens either the product page or renewal.
 */
@Composable
fun MemberInfo(
    benefitState: UIState,
    toBenefit: () -> Unit,
    toProduct: () -> Unit,
    toRenew: () -> Unit,
) {
    val context = LocalContext.current
    // Only UIState.Success yields data, and any other state leaves data null. A Success must carry
    // a BenefitData, because the plain `as` cast throws on any other non-null type.
    val data = (benefitState as? UIState.Success)?.data as BenefitData?
    val title: MutableState<String> = remember(benefitState) { mutableStateOf("") }
    val desc: MutableState<String> = remember(benefitState) { mutableStateOf("") }
    val button: MutableState<String> = remember(benefitState) { mutableStateOf("") }
    val level: MutableState<Int> = remember(benefitState) { mutableStateOf(0) }
    // Branches are tested in order, so a permanent member wins over autoEnable, and autoEnable
    // wins over isExpired. For example, isMember true with isPermanentMember false, autoEnable
    // false and isExpired true gives a Renew button, the expired title and level_1.
    if (data != null) {
        if (data.isMember) {
            when {
                data.isPermanentMember -> {
                    // An empty label hides the button entirely, because the button is drawn only
                    // when its label is not blank.
                    button.value = ""
                    title.value = context.getString(R.string.vip_plan)
                    desc.value = context.getString(R.string.permanent_plan_desc)
                    level.value = R.drawable.level_2
                }

                data.autoEnable -> {
                    button.value = ""
                    title.value = context.getString(R.string.vip_plan)
                    // A null expiredDate is formatted as an empty string rather than the text
                    // "null".
                    desc.value = context.getString(R.string.vip_plan_desc, data.expiredDate ?: "")
                    level.value = R.drawable.level_2
                }

                data.isExpired -> {
                    button.value = context.getString(R.string.renew)
                    title.value = context.getString(R.string.expired_vip_plan)
                    desc.value = context.getString(R.string.expired_plan_desc)
                    level.value = R.drawable.level_1
                }

                else -> {
                    // A current member without auto-renew still keeps the VIP title and level_2,
                    // but is offered a Renew button.
                    button.value = context.getString(R.string.renew)
                    title.value = context.getString(R.string.vip_plan)
                    desc.value = context.getString(R.string.vip_plan_desc, data.expiredDate ?: "")
                    level.value = R.drawable.level_2
                }
            }
        } else {
            // Non-members get the Upgrade label, which the button click later matches to
            // toProduct.
            title.value = context.getString(R.string.free_vip_plan)
            desc.value = context.getString(R.string.free_plan_desc)
            button.value = context.getString(R.string.upgrade)
            level.value = R.drawable.level_1
        }
    }
    // The whole card opens the benefit page. The inner button has its own clickable, so a tap on
    // it runs its own action instead.
    Box(
        modifier = Modifier
            .padding(top = 20.dp)
            .padding(horizontal = 20.dp)
            .fillMaxSize()
            .clickable(onClick = toBenefit)
    ) {
        // The dark rounded background is a separate layer behind the Column, so the clip applies
        // only to this layer and not to the text.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(24.dp))
                .fillMaxSize()
                .background(Color(0xFF02001D))
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 18.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and title all leftover width, which pushes the button
                // to the end of the row.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Level 0 means no data has been mapped yet, so painterResource is never
                    // called with id 0.
                    if (level.value != 0) {
                        Image(
                            painter = painterResource(level.value),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 4.dp)
                                .size(32.dp)
                        )
                    }
                    Text(
                        text = title.value,
                        color = Color(0xFFD9E3FE),
                        style = font16Weight700
                    )
                }
                if (button.value.isNotBlank()) {
                    // In Brush.linearGradient, an infinite coordinate stands for the full width or
                    // height of the drawn area. The gradient therefore runs from the bottom-left
                    // corner to the top-right corner.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(Color(0xFFFDCC69), Color(0xFFF9A23F)),
                                    start = Offset(
                                        0f,
                                        Float.POSITIVE_INFINITY
                                    ),

                                    end = Offset(
                                        Float.POSITIVE_INFINITY,
                                        0f,
                                    )
                                )
                            )
                            .padding(horizontal = 15.dp, vertical = 3.dp)
                            .clickable {
                                // The action is chosen by comparing the shown label with the same
                                // localized strings used to set it, so both always resolve through
                                // the same context. Any other label does nothing.
                                if (button.value == context.getString(R.string.upgrade)) {
                                    toProduct()
                                } else if (button.value == context.getString(R.string.renew)) {
                                    toRenew()
                                }
                            }
                    ) {
                        Text(
                            text = button.value,
                            color = Color(0xFF0D193E),
                            style = font13Weight400
                        )
                    }
                }
            }
            Text(
                text = desc.value,
                modifier = Modifier.padding(top = 5.dp),
                color = Color(0xFFD9E3FE),
                style = font13Weight500
            )
        }
    }

}

/**
 * The stateful entry point. It turns the view model's StateFlows into Compose state, builds the
 * click routing and delegates all drawing to MineScreen.
 */
@Composable
fun MineRoute(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel(),
    toOrder: () -> Unit,
    toFeedback: () -> Unit,
    toAbout: () -> Unit,
    toLogin: () -> Unit,
    toLogoutDialog: () -> Unit,
    toSetRecoverPath: () -> Unit,
    toBenefit: () -> Unit,
    toProduct: (AccountRoutes.Product.ProductSource) -> Unit,
    toGuestInfo: () -> Unit,
    toMain: () -> Unit
) {
    val functionList by model.functionState.collectAsState()
    val user by model.userFlow.collectAsState()
    val guest by model.guestFlow.collectAsState()
    val benefitState by model.state.collectAsState()
    val purchaseState by model.purchaseState.collectAsState()
    // With no keys, remember keeps the callbacks from the first composition. Different lambdas
    // passed on later recompositions are not picked up by this map.
    val onFunctionClick = remember {
        mapOf<MineFunctionType, () -> Unit>(
            MineFunctionType.Order to toOrder,
            MineFunctionType.Feedback to toFeedback,
            MineFunctionType.About to toAbout,
            MineFunctionType.LogOut to toLogoutDialog,
            MineFunctionType.Login to toLogin,
            MineFunctionType.RecoverPath to toSetRecoverPath,
        )
    }
    // Every function click is first reported through functionReport and only then dispatched.
    MineScreen(
        modifier = modifier,
        list = functionList,
        benefitState = benefitState,
        user = user,
        guest = guest,
        onFunctionClick = { type ->
            model.functionReport(type)
            onFunctionClick[type]?.invoke() ?: when (type) {
                // This branch is reached only for types missing from the map. A mapped callback
                // returns Unit, which is non-null, so the elvis fallback is skipped for mapped
                // types. Update is the only unmapped type that does anything.
                MineFunctionType.Update -> {
                    model.checkUpdate()
                }

                else -> {
                }
            }
        },
        toBenefit = toBenefit,
        toProduct = {
            toProduct(AccountRoutes.Product.ProductSource.Mine)
        },
        toRenew = {
            model.reNew()
        },
        toGuestInfo = toGuestInfo,
        toMain= toMain
    )
    // The dialog's visibility follows isRefresh, which covers the renew purchase started
    // from toRenew.
    LoadingDialog(purchaseState.isRefresh)
    // repeatOnLifecycle runs the block each time the owner reaches RESUMED and cancels it when the
    // owner drops below RESUMED. Returning to this screen from another one therefore reloads data
    // and checks for updates again.
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            model.loadData()
            model.checkUpdate()
        }
    }
    // Both handlers start collecting on first composition and stop when MineRoute leaves
    // composition.
    HandleUpdateEvent(model.checkUpdateEvent)
    HandleEvent(model.event)
}

/**
 * Draws one 56dp row with an icon, a title and a right arrow, followed by a 1dp divider. A click
 * passes the item's type upward, leaving the handling to the caller.
 */
@Composable
fun MineFunctionItem(function: MineFunction, onClick: (MineFunctionType) -> Unit) {
    Column(modifier = Modifier
        .padding(start = 16.dp, end = 16.dp)
        .fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .height(56.dp)
                .clickable {
                    onClick(function.type)
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(function.drawableId),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(24.dp),

                    )
                Text(
                    text = function.title,
                    color = LocalColors.current.mainText,
                    style = font16Weight400
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_right_arrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(16.dp),

                )
        }
        Spacer(modifier= Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(LocalColors.current.divide))
    }

}


/**
 * Stateless layout. A full-width 270dp header image sits behind everything, a rounded list is laid
 * out under the header, and the header's logo, identity line and membership card are drawn on top.
 */
@Composable
fun MineScreen(
    modifier: Modifier = Modifier,
    list: List<MineFunction>,
    benefitState: UIState,
    user: UserBean?,
    guest: TouristsInfoBean?,
    onFunctionClick: (MineFunctionType) -> Unit,
    toBenefit: () -> Unit,
    toProduct: () -> Unit,
    toRenew: () -> Unit,
    toGuestInfo: () -> Unit,
    toMain: () -> Unit
) {
    Scaffold(
        modifier = modifier,
        containerColor = LocalColors.current.background,
    ) { padding ->
        val topPadding = padding.calculateTopPadding()
        Box(modifier = Modifier
            .fillMaxSize()){
            // The image sits outside the Box padded by the Scaffold insets, so it extends behind
            // the status bar from the very top of the screen.
            Image(
                painter = painterResource(id = R.drawable.bg_mine_top),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(270.dp)
            )
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                TopBar(onBack=toMain)
                // The list starts under the header, overlapping it by the rounded top edge.
                val headerHeight = 270.dp - topPadding
                // Worked example: with a topPadding of 24dp, headerHeight is 246dp. The list then
                // starts 226dp into the padded Box, which is 250dp from the screen top and 20dp
                // above the image's bottom edge. The inner 20dp padding places the first item at
                // 270dp.
                LazyColumn(
                    modifier = Modifier
                        .padding(top = headerHeight - 20.dp)
                        .fillMaxSize()
                        .clip(
                            RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp,
                            )
                        )
                        .background(LocalColors.current.background)
                        .padding(top = 20.dp)
                ) {
                    // Each function becomes its own item without a key, so items are identified by
                    // their position in the list.
                    list.forEach {
                        item {
                            MineFunctionItem(it, onFunctionClick)
                        }
                    }
                }
                // This Column has the same height as headerHeight and is declared after the list,
                // so the Box draws it above the list's rounded overlap.
                Column(
                    modifier = Modifier
                        .height(270.dp - topPadding)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .size(58.dp),

                        )
                    // A non-empty email takes priority. Otherwise a guest code with a bind label
                    // is shown, and if both are absent neither line appears.
                    if (user?.email.isNullOrEmpty().not()) {
                        Text(
                            text = user?.email ?: "",
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .padding(horizontal = 10.dp),
                            color = LocalColors.current.mainText,
                            style = font16Weight500
                        )
                    }
                    else if (guest != null) {
                        Row (
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .padding(horizontal = 10.dp)
                                .clickable(onClick = toGuestInfo),
                            verticalAlignment = Alignment.Top
                        ){
                            Text(
                                text = guest.touristsCode,
                                color = LocalColors.current.mainText,
                                style = font16Weight500
                            )
                            Text(
                                text = stringResource(R.string.bind_account),
                                modifier = Modifier
                                    .padding(start = 2.dp),
                                color = LocalColors.current.auxiliary1,
                                style = font16Weight500
                            )
                        }
                    }
                    // MemberInfo's outer Box uses fillMaxSize, so the card takes whatever height
                    // remains in this header Column below the logo and identity line.
                    MemberInfo(
                        benefitState,
                        toBenefit,
                        toProduct,
                        toRenew
                    )
                }
            }
        }
    }


}

/*
 * Renders the subscription purchase screen and connects it to ProductViewModel. ProductRoute
 * collects the view model's UI state and user, draws ProductScreen and shows a loading dialog
 * while a purchase runs. It also turns productPageState into navigation and handles purchase
 * events through PurchaseResultCollector. ProductScreen shows a close button, a login link for
 * signed-out users and a body chosen by SkuState: nothing, a loading page, an error page with
 * retry, or ProductContent. Each tap on a product both selects it and starts its purchase, while
 * the close button, system back and a successful purchase all call jumpJudge.
 */
@file:OptIn(ExperimentalLayoutApi::class)

package com.weldeza.account.purchase

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dravorix.data.model.ProductBean
import com.dravorix.domain.GooglePurchaseResult
import com.dravorix.ui.common.ErrorPage
import com.dravorix.ui.common.LoadingDialog
import com.dravorix.ui.common.LoadingPage
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.LocalGradientColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font14Weight600
import com.dravorix.ui.theme.font16Weight600
import com.dravorix.ui.theme.font18Weight600
import com.dravorix.ui.theme.font20Weight600
import com.ellerix.membership.api.bean.UserBean
import com.weldeza.account.R
import kotlinx.coroutines.flow.SharedFlow

private val recoveryFeatureItems: @Composable (FlowRowScope.() -> Unit) = {
    FunctionItem(
        icon = R.drawable.ic_photo_black,
        text = stringResource(R.string.recover_photos_and_images)
    )
    FunctionItem(
        icon = R.drawable.ic_video_black,
        text = stringResource(R.string.recover_videos)
    )
    FunctionItem(
        icon = R.drawable.ic_audio_black,
        text = stringResource(R.string.recover_audio)
    )
    FunctionItem(
        icon = R.drawable.ic_message_black,
        text = stringResource(R.string.recover_sms_and_contacts)
    )

    FunctionItem(
        icon = R.drawable.ic_contacts_black,
        text = stringResource(R.string.recover_call_logs)
    )

    FunctionItem(
        icon = R.drawable.ic_file_black,
        text = stringResource(id = R.string.recover_files)
    )

}

@Composable
fun ProductRoute(
    modifier: Modifier = Modifier,
    model: ProductViewModel = hiltViewModel(),
    toLogin: () -> Unit,
    toMain: (Boolean) -> Unit,
    onBack: () -> Unit
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so state updates
    // pause while the screen is in the background.
    val productState = model.state.collectAsStateWithLifecycle()
    val userFlow = model.userFlow.collectAsStateWithLifecycle()
    val state = productState.value
    val productPageState = state.productPageState
    // The screen's onBack parameter, used by the close button, is wired to jumpJudge rather than
    // to this route's onBack, and onSubscribeProduct is wired to purchase.
    ProductScreen(modifier, productState.value, userFlow.value, toLogin, model::purchase, model::retry, model::jumpJudge)

    LoadingDialog(state.purchaseLoading)
    // This effect restarts whenever productPageState becomes a value unequal to the previous one.
    // Now keeps the user on this screen, BACK calls onBack, and Main calls toMain with the state's
    // showRate flag. A new value equal to the old one does not trigger navigation again.
    LaunchedEffect(key1 = productPageState) {
        when (val pageState = productState.value.productPageState) {
            is ProductPageState.Now -> {}
            is ProductPageState.BACK -> onBack()
            is ProductPageState.Main -> toMain(pageState.showRate)
        }
    }

    // System back calls jumpJudge, the same action as the close button and a successful purchase,
    // instead of calling onBack directly.
    BackHandler {
        model.jumpJudge()
    }

    HandleEvent(
        flow = model.event,
        onPurchaseSuccess = model::jumpJudge
    )
}

@Composable
private fun HandleEvent(
    flow: SharedFlow<GooglePurchaseResult>,
    onPurchaseSuccess: () -> Unit
) {
    // Collection lasts as long as HandleEvent stays composed, and it restarts if a different flow
    // instance is passed. A SharedFlow never completes on its own, so this only ends on
    // cancellation. Events emitted while nothing is collecting are kept only as far as the flow's
    // replay buffer allows.
    LaunchedEffect(key1 = flow) {
        flow.collect(PurchaseResultCollector(onPurchaseSuccess))
    }
}

@Composable
internal fun ProductScreen(
    modifier: Modifier = Modifier,
    state: ProductUIState,
    user: UserBean?,
    toLogin: () -> Unit,
    onSubscribeProduct: (ProductBean) -> Unit,
    onRetry: () -> Unit,
    onBack: () -> Unit
) {
    // The mint-to-white gradient is used for every SKU state except Loading, which gets plain
    // white.
    val gradientColors = when (state.skuState) {
        is SkuState.Loading -> listOf(Color.White, Color.White)
        else -> listOf(Color(0xFFD9FFF1), Color.White)
    }
    // The Scaffold's container is transparent so the gradient painted on its background shows
    // through.
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(gradientColors)
            ),
        containerColor = Color.Transparent
    ) {
        Column(
            modifier = Modifier.padding(it),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top row and the SKU-dependent body are stacked at the top-start corner. The body
            // comes second, so it is drawn over the row.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 16dp padding is applied before clickable, so both the icon and its tap
                    // area are the inner square: 47 - 2 × 16 = 15dp.
                    Image(
                        painter = painterResource(R.drawable.ic_close_x),
                        contentDescription = null,
                        modifier = Modifier
                            .size(47.dp)
                            .padding(16.dp)
                            .clickable(
                                onClick = onBack
                            )
                    )
                    if (user == null) {
                        Text(
                            text = stringResource(R.string.login),
                            style = font14Weight600,
                            color = LocalColors.current.primary,
                            modifier = Modifier.clickable(onClick = toLogin)
                        )
                    }
                }

                // Init draws no body. Fail's retry calls onRetry, which ProductRoute binds to the
                // view model's retry.
                when (val skuState = state.skuState) {
                    SkuState.Init -> {}
                    SkuState.Loading -> LoadingPage(
                        modifier = Modifier.fillMaxSize()
                    )

                    SkuState.Fail -> ErrorPage(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        onRetry()
                    }

                    is SkuState.Success -> ProductContent(
                        items = skuState.productGroupBeans,
                        purchaseLoading = state.purchaseLoading,
                        modifier = Modifier.fillMaxSize(),
                        onSubscribeProduct = onSubscribeProduct
                    )
                }
            }
        }
    }
}

@Composable
fun ProductContent(
    items: List<ProductBean>,
    purchaseLoading: Boolean,
    modifier: Modifier,
    onSubscribeProduct: (ProductBean) -> Unit
) {
    // The selection starts at 0, the item marked popular, and survives recreation through saved
    // state. It resets to 0 whenever a different items list arrives.
    val selectIndex = rememberSaveable(items) {
        mutableIntStateOf(0)
    }
    Column(
        modifier = modifier.padding(top = 31.dp).fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the scrolling part all the height left after the footer text, so the
        // auto-renewal note stays pinned at the bottom while the features and products scroll.
        Column(
            modifier = modifier
                .fillMaxSize()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_vip),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )

            Text(
                text = stringResource(R.string.enjoy_all_features_without_limitations),
                style = font18Weight600,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .width(230.dp),
                color = LocalColors.current.mainText,
                textAlign = TextAlign.Center
            )
            TagFlowLayout()

            Column(
                modifier = Modifier.padding(top = 54.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only index 0 is flagged popular, and the card whose index equals selectIndex is
                // drawn as selected.
                items.forEachIndexed { index, productBean ->
                    ProductItem(
                        popular = index == 0,
                        selected = selectIndex.intValue == index,
                        productBean = productBean,
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(top = 8.dp),
                        purchaseLoading = purchaseLoading
                    ) {
                        // Selecting also starts the purchase. Tapping the second card sets
                        // selectIndex to 1, redraws that card as selected and passes items[1] to
                        // onSubscribeProduct. getOrNull keeps an out-of-range index from throwing.
                        selectIndex.intValue = index
                        items.getOrNull(selectIndex.intValue)?.let {
                            onSubscribeProduct(it)
                        }
                    }
                }
            }
        }

        Text(
            text = stringResource(R.string.auto_renewal_cancel_anytime),
            style = font12Weight400,
            modifier = Modifier.padding(bottom = 20.dp),
            color = LocalColors.current.auxiliaryText,
        )
    }
}

@Composable
fun ProductItem(
    popular: Boolean,
    selected: Boolean,
    productBean: ProductBean,
    modifier: Modifier,
    purchaseLoading: Boolean,
    onSelect: () -> Unit
) {
    val context = LocalContext.current
    // Display names keyed by license ID
    val productDisplayFT = remember(context) {
        // The map is rebuilt only when context changes. A licenseID other than "1", "2" or "3"
        // falls through to the empty title below.
        mapOf(
            "1" to context.getString(R.string.one_month),
            "2" to context.getString(R.string.one_year),
            "3" to context.getString(R.string.life_time)
        )
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = {
                if (purchaseLoading.not()) {
                    onSelect()
                }
            }),
        contentAlignment = Alignment.TopStart
    ) {
        // The popular card gets two images at the top-end corner. This one is drawn before the
        // card, so it sits behind it; the badge at the end is drawn after, so it sits on top.
        if (popular) {
            Image(
                painter = painterResource(R.drawable.ic_popular_rect),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 20.dp)
                    .align(Alignment.TopEnd)
            )
        }
        // Selected cards use the theme's primary gradient and no visible border; other cards are
        // white with a 1dp grey border.
        val backgroundBrush = if (selected) LocalGradientColors.current.primary else SolidColor(Color.White)
        // The 16dp top padding sits outside height(64), so a popular card takes 80dp in total
        // while its visible box stays 64dp. clip comes before background so the fill follows the
        // 15dp corners.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (popular) 16.dp else 0.dp)
                .clip(RoundedCornerShape(15.dp))
                .background(backgroundBrush)
                .border(
                    width = if (selected) 0.dp else 1.dp,
                    color = if (selected) Color.Transparent else Color(0xFFE0E0E0),
                    shape = RoundedCornerShape(15.dp)
                )
                .height(64.dp)
                .padding(start = 31.dp, end = 29.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = productDisplayFT[productBean.licenseID] ?: "",
                style = font16Weight600,
                color = if (selected) Color.White else LocalColors.current.mainText
            )

            Column(
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = productBean.actualPrice,
                    style = font20Weight600,
                    color = if (selected) Color.White else LocalColors.current.mainText
                )

                // The virtual price is struck through and drawn at half the alpha of the card's
                // text colour, under the actual price.
                Text(
                    text = productBean.virtualPrice,
                    style = font14Weight400.copy(textDecoration = TextDecoration.LineThrough),
                    color = (if (selected) Color.White else LocalColors.current.mainText).copy(alpha = 0.5F)
                )
            }
        }

        if (popular) {
            Image(
                painter = painterResource(R.drawable.ic_popular),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
            )
        }
    }
}

@Composable
private fun TagFlowLayout() {
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 60.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // FlowRow wraps the six chips onto as many lines as the width needs, with 9dp between
        // chips and 8dp between lines.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            FunctionItem(icon = R.drawable.ic_media_capture, text = stringResource(R.string.auto_recover_pictures_audios_videos_and_other_kinds_of_documents))
            FunctionItem(icon = R.drawable.ic_oneclick, text = stringResource(R.string.one_click_recover))
            FunctionItem(icon = R.drawable.ic_highest , text = stringResource(R.string.highest_recover_success_rate))
            FunctionItem(icon = R.drawable.ic_moredata , text = stringResource(R.string.with_one_click_more_data_can_be_found_and_recovered))
            FunctionItem(icon = R.drawable.ic_ssd_init , text = stringResource(R.string.recover_damaged_and_formatted_iphone))
            FunctionItem(icon = R.drawable.ic_noads   , text = stringResource(R.string.no_ads))
        }
    }
}


@Composable
private fun FunctionItem(icon: Int, text: String) {
    // The chip's border is drawn on the same 20dp rounded shape that clips its white fill. Inside
    // 10dp padding, an 18dp icon sits 8dp before the text.
    Box(
        modifier = Modifier
            .border(1.dp, Color(0xFFC8F2E4), RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(18.dp)
            )

            Text(
                text = text,
                style = font14Weight400,
                color = LocalColors.current.mainText,
            )
        }
    }
}

/*
 * Shows the paged list of the user's orders. OrderRoute gives OrderScreen a lambda that turns the
 * view model's paging flow into LazyPagingItems. OrderScreen calls that lambda during composition,
 * wraps the list in pull-to-refresh and passes it to DataPage. DataPage uses the item count and
 * the refresh load state to choose an error view, a blank view, a no-data view or the order rows.
 * OrderItem draws each order as a ticket-like card; its title comes from getName and its icon from
 * the status text.
 */
package com.weldeza.account.purchase

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.dravorix.ui.common.EmptyPage
import com.dravorix.ui.common.ErrorPage
import com.dravorix.ui.compoents.Circle
import com.dravorix.ui.compoents.CommonTopBar
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font15Weight400
import com.dravorix.ui.theme.font15Weight600
import com.dravorix.ui.theme.localColors
import com.ellerix.membership.api.bean.OrderBean
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.weldeza.account.R


@Composable
internal fun OrderRoute(
    modifier: Modifier,
    model: OrderViewModel = hiltViewModel(),
    onBack: () -> Unit
) {
    // The lambda runs inside OrderScreen's composition because collectAsLazyPagingItems is itself
    // composable and must be called there.
    OrderScreen(
        ordersProvider = { model.orderFlow.collectAsLazyPagingItems() },
        onBack = onBack,
    )
}

@Composable
internal fun OrderScreen(
    modifier: Modifier = Modifier,
    ordersProvider: @Composable () -> LazyPagingItems<OrderBean>,
    onBack: () -> Unit,
) {
    val orders = ordersProvider()
    // derivedStateOf re-reads the refresh load state whenever it changes, but it only notifies
    // readers when the Loading / not-Loading answer flips. The remember has no key, so it keeps
    // the orders instance from the first composition.
    val isRefreshing = remember {
        derivedStateOf { orders.loadState.refresh is LoadState.Loading }
    }
    Scaffold(modifier, containerColor = Color(0xFFF1F1F1)) {
        Column(Modifier
            .padding(it)
            .fillMaxSize()) {
            CommonTopBar(onBack, stringResource(R.string.my_order))
            // Pulling down calls refresh, which makes Paging reload from the first page. The
            // spinner follows isRefreshing, so it also shows during the first load.
            SwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing.value),
                onRefresh = { orders.refresh() },
            ) {
                DataPage(orders)
            }
        }
    }
}

@Composable
fun DataPage(items: LazyPagingItems<OrderBean>) {
    LazyColumn(
        Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 20.dp)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no items, the refresh state alone decides the view. An error offers a retry that
        // calls refresh, a running load shows the blank Empty composable, and a finished load with
        // nothing shows the no-data page.
        if (items.itemCount == 0) {
            when (items.loadState.refresh) {
                is LoadState.Error -> item {
                    // fillParentMaxSize makes this single item as large as the list's viewport.
                    ErrorPage(Modifier.fillParentMaxSize()) { items.refresh() }
                }
                is LoadState.Loading -> item { Empty(Modifier.fillParentMaxSize()) }
                is LoadState.NotLoading -> item { NoData(Modifier.fillParentMaxSize()) }
            }
        } else {
            // Reading items[index] tells Paging which rows are being shown, so it can load the
            // pages next to them. A null entry is a placeholder that has not loaded yet and
            // renders nothing.
            items(items.itemCount) { index ->
                items[index]?.let { OrderItem(it) }
            }
        }
    }

}

@Composable
fun OrderItem(bean: OrderBean) {
    // The 13dp rounded clip covers the whole card, so all children are cut to the rounded outline,
    // including the circles pushed past its edges below.
    Column(
        Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(localColors.current.background)
    ) {
        Row(
            Modifier
                .padding(start = 25.dp, end = 15.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(Modifier
                .padding(top = 19.dp)
                .weight(1f)) {
                Text(
                    getName(bean.skuName),
                    color = localColors.current.mainText,
                    style = font15Weight600,
                )
                Text(
                    bean.orderNo,
                    modifier = Modifier.padding(top = 11.dp),
                    color = localColors.current.paraText,
                    style = font14Weight400,
                )
            }
            // The status text is lowercased before matching, so "Full Refund" matches "full
            // refund". Any status other than the three listed gets the generic order icon.
            val image = when (bean.orderStatusText.lowercase()) {
                "success" -> R.drawable.ic_order_success
                "full refund" -> R.drawable.ic_order_full_refund
                "partial refund" -> R.drawable.ic_order_partial_refund
                else -> R.drawable.ic_order
            }
            Image(
                painterResource(image),
                contentDescription = null,
                Modifier
                    .padding(top = 11.dp)
                    .size(45.dp)
            )

        }
        // In this separator row, each 20dp circle is shifted 12dp outward, past the card edge, and
        // the card's clip cuts it. Their colour is the Scaffold's background tint, so they read as
        // notches on both ends of the dashed line.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Circle(
                Modifier
                    .offset((-12).dp)
                    .size(20.dp),
                color = Color(0xFFF1F1F1).copy(alpha = 0.7f)
            )
            DashedLine(Modifier
                .weight(1f)
                .padding(horizontal = 5.dp))
            Circle(
                Modifier
                    .offset(12.dp)
                    .size(20.dp),
                color = Color(0xFFF1F1F1).copy(alpha = 0.7f)
            )
        }
        Row(
            Modifier
                .padding(top = 14.dp, bottom = 21.dp)
                .padding(horizontal = 25.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                bean.createdAt, color = localColors.current.paraText, style = font14Weight400
            )
            // The text is rebuilt only when bean changes. For example, amount 9.99 with currency
            // code USD shows "9.99 USD".
            Text(
                remember(bean) {
                    "${bean.amount} ${bean.currencyCode}"
                }, color = localColors.current.paraText, style = font15Weight400
            )
        }
    }
}


@Composable
fun DashedLine(modifier: Modifier) {
    Canvas(modifier = modifier
        .fillMaxWidth()
        .height(2.dp)) {
        // Dashes and gaps are 10 pixels each, starting with no phase. The 4-pixel stroke runs
        // along the vertical middle of the 2dp-tall canvas, and the line's width comes from the
        // weight the caller passes in.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
        drawLine(
            color = Color.Black.copy(alpha = 0.3f),
            start = Offset(0f, size.height / 2),
            end = Offset(size.width, size.height / 2),
            strokeWidth = 4f,
            pathEffect = pathEffect
        )
    }
}

// Takes the text after "WhatsApp" and "- " up to "(CPC)", each marker only where the name has it; falls back to
// the full name on failure.
fun getName(name: String): String {
    val start = "WhatsApp"
    val end = "(CPC)"
    return try {
        // If "WhatsApp" is missing, its index maps to 0 and the whole name is kept for the next
        // step.
        var afterStart = name.substring(name.indexOf(start).let { if (it == -1) 0 else it + start.length })
        // Example: "WhatsApp Recovery - Premium (CPC)" leaves " Recovery - Premium (CPC)". There
        // "- " is at 10, and adding only 1 starts at the space after the dash. "(CPC)" at 20 ends
        // the cut, giving " Premium " with its spaces untrimmed. If "(CPC)" comes before "- ", the
        // end is below the start and substring throws, which the catch turns into the full name.
        afterStart.substring(afterStart.indexOf("- ").let { if (it == -1) 0 else it + 1 }, afterStart.indexOf(end).let {  if (it == -1) afterStart.length else it })
    } catch (e: Throwable) {
        name
    }
}


@Composable
fun NoData(modifier: Modifier) {
    val message = stringResource(id = R.string.no_data)
    EmptyPage(modifier = modifier, text = message)
}

/**
 * Renders no content. DataPage shows it in the empty list while the first refresh is loading.
 */
@Composable
fun Empty(modifier: Modifier) { }

/*
 * Shows one shared tab for photos or videos. PhotoVideoScreen collects either the video flow or
 * the image flow, plus the view model state. It then draws a scan status bar, followed by either
 * an empty-state message or ImageVideoContent, with a selection bar and recover button laid over
 * the bottom. ImageVideoContent flattens the date-keyed map into header rows and media cells for a
 * 4-column lazy grid, and works out each header's three-state checkbox from its group. Each cell
 * splits taps: the corner icon reports a selection change and the thumbnail opens the detail view.
 * Every change goes back through view model callbacks and comes back as new flow values.
 */
package com.data.recover.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.LocalColors
import com.data.recover.R

@Composable
fun HeaderItem(
    date: String,
    allSelected: Boolean,
    halfSelected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val painter = painterResource(
            id = when {
                // allSelected is checked first, so if both flags were true the fully-selected icon
                // would win; callers pass flags that cannot both be true.
                allSelected -> R.drawable.ic_select_rect
                halfSelected -> R.drawable.ic_half_select
                else -> R.drawable.ic_unselect_black_rect
            }
        )

        // Only the checkbox icon takes clicks; the date text next to it does not react to taps.
        Image(
            painter = painter, contentDescription = null, modifier = Modifier
                .clickable(onClick = onClick)
                .padding(end = 8.dp)
                .size(16.dp)
        )
        Text(
            text = date, modifier = Modifier.padding(vertical = 10.dp),
            color = LocalColors.current.mainText,
            style = font12Weight400
        )
    }
}

@Composable
fun ImageVideoContent(
    uiState: MediaUiState,
    state: State<Map<String, List<MediaInfo>>>,
    onChoose: (MediaInfo) -> Unit,
    toDetail: (MediaInfo) -> Unit,
    onHeaderClick: (String, Boolean) -> Unit,
    hasScrollerTop: () -> Unit,
) {
    /**
     * 把按日期分组的 `state` 转成可直接给 `LazyVerticalGrid`
     * 使用的一维列表：
     * - `Header` 表达“这里开始一个新的日期分区”
     * - `Media` 表达“普通单元格内容”
     *
     * 新的 `state` 进来时，旧的扁平列表就没有意义了，
     * 因此这里需要重新计算一遍。
     */
    val list = remember(state.value) {
        // Example: {"A" to [m1, m2], "B" to [m3]} becomes [Header(A), Media(m1), Media(m2),
        // Header(B), Media(m3)], in the map's iteration order; a date with an empty list still
        // produces a lone header.
        val result = mutableListOf<ListItem>()
        state.value.forEach { (date, items) ->
            result.add(ListItem.Header(date))
            result.addAll(items.map { ListItem.Media(it) })
        }
        result
    }

    val listState = rememberLazyGridState()

    /**
     * 当扫描完成且当前 tab 被判定为“首次打开”后，
     * 通知外部并自动滚动回顶部。
     */
    LaunchedEffect(uiState.scanState) {
        // The effect restarts only when scanState changes, so isFirst is read as it is at that
        // moment. The outer callback runs before the grid jumps to item 0.
        if (uiState.scanState == ScanState.FINISH && uiState.isFirst) {
            hasScrollerTop()
            listState.scrollToItem(0)
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(4), modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxSize(), state = listState
    ) {
        // Adds one full-width 100dp spacer row after the last media cell; it is added here rather
        // than in the remembered list, so it never reaches the header lookup.
        val items = list + ListItem.Spacer

        /**
         * 通过 `ListItem` 的模式匹配选择不同渲染方式：
         * - `Header` 渲染为横跨整行的标题，且 `span = maxLineSpan`
         * - `Media` 渲染为 1 x 1 的媒体格子
         * - `Spacer` 渲染为横跨整行的底部占位
         */
        items(
            count = items.size, key = { index ->
                when (val item = items[index]) {
                    is ListItem.Header -> "header_${item.date}"
                    is ListItem.Media -> "media_${item.mediaInfo.path}"
                    is ListItem.Spacer -> "spacer"
                }
            }, span = { index ->
                when (items[index]) {
                    is ListItem.Header -> GridItemSpan(maxLineSpan)
                    is ListItem.Media -> GridItemSpan(1)
                    is ListItem.Spacer -> GridItemSpan(maxLineSpan)
                }
            }) { index ->
            when (val item = items[index]) {
                is ListItem.Header -> {
                    /**
                     * 标题上的三态样式来自当前分区各项的选中状态：
                     * - 全部选中：`ic_select_rect`
                     * - 部分选中：`ic_half_select`
                     * - 全未选中：`ic_unselect_black_rect`
                     */
                    val (all, half) = state.value[item.date]?.let { list ->
                        (list.isNotEmpty() && list.all {
                            // Example: [selected, unselected] gives all = false and half = true,
                            // and [selected, selected] gives all = true and half = false. An empty
                            // list or a date missing from the current map gives (false, false)
                            // because of the isNotEmpty guard and the fallback.
                            it.isSelected
                        }) to (list.any { it.isSelected } && !list.all {
                            it.isSelected
                        })
                    } ?: (false to false)

                    HeaderItem(item.date, all, half) {
                        // Passes !all: a fully selected group is cleared, while a partly selected
                        // or unselected group is selected in full.
                        onHeaderClick(item.date, !all)
                    }
                }

                is ListItem.Media -> {
                    ImageVideoItemView(item.mediaInfo, onChoose, toDetail)
                }

                is ListItem.Spacer -> {
                    // Must match the spacer's full-line span above, or it would take up a single
                    // column.
                    Spacer(Modifier.height(100.dp))
                }
            }
        }
    }
}

@Composable
fun ImageVideoItemView(
    info: MediaInfo,
    onChoose: (MediaInfo) -> Unit,
    toDetail: (MediaInfo) -> Unit,
) {
    /**
     * 这个单元格内部再次根据资源类型分支：
     * - `VIDEO`：直接用视频路径交给 `VideoFrameDecoder` 生成缩略图
     * - `IMAGE`：使用原图路径作为预览
     * - 其他：退回到 `thumbPath`
     *
     * 左上角叠加了一个独立的小图标作为多选状态指示器，
     * 点击它触发选择，而点击图片本身则跳转详情。
     */
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(1.dp)
    ) {
        val currentImage = when {
            // Videos are decoded straight from the file into a single frame by VideoFrameDecoder;
            // size(200) caps the decoded bitmap instead of loading full resolution.
            info.type == MediaType.VIDEO -> {
                ImageRequest.Builder(LocalContext.current)
                    .data(info.path)
                    .error(R.drawable.ic_thumb_default)
                    .decoderFactory(VideoFrameDecoder.Factory())
                    .size(200).diskCacheKey(info.path).memoryCacheKey(info.path)
                    .build()
            }

            else -> {
                // Both branches key the disk and memory caches on info.path, even when the data
                // comes from thumbPath, so an item's cached thumbnail stays tied to its path.
                ImageRequest.Builder(LocalContext.current)
                    .data(
                        when (info.type) {
                            MediaType.IMAGE -> {
                                info.path
                            }

                            else -> {
                                // Any type other than IMAGE or VIDEO is previewed from thumbPath.
                                info.thumbPath
                            }
                        }
                    )
                    .size(200).diskCacheKey(info.path).memoryCacheKey(info.path)
                    .error(R.drawable.ic_thumb_default).build()
            }
        }
        // Fills the square cell and crops to it; tapping anywhere on the picture except the icon
        // opens the detail view.
        AsyncImage(
            contentScale = ContentScale.Crop, modifier = Modifier
                .fillMaxSize()
                .clickable(
                    onClick = { toDetail.invoke(info) }
                ),
            model = currentImage,
            contentDescription = null
        )
        // Drawn after the image in the Box, so it sits on top at the top-start corner and takes
        // its own taps for selection.
        Image(
            painter = painterResource(
                id = if (info.isSelected) R.drawable.ic_select_rect else R.drawable.ic_unselect_rect
            ),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    onClick = {
                        onChoose.invoke(info)
                    }
                )
                .padding(6.dp)
                .size(16.dp)
        )
    }
}

/**
 * 图片 Tab 与视频 Tab 共用的内容渲染容器：
 * - 顶部：扫描状态栏
 * - 中间：按扫描阶段切换空状态文案或按日期分组的图片/视频网格
 * - 底部：显示与当前资源类型对应的已选信息栏和恢复按钮
 *
 * `isVideo` 用来在复用整套 UI 骨架的前提下，切换到对应的数据流和恢复逻辑。
 */
@Composable
fun PhotoVideoScreen(
    isVideo: Boolean,
    viewModel: MediaViewModel,
    toDetail: (info: MediaInfo, isVip: Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start
    ) {
        // isVideo picks the flow once per composition; flatList covers every date group and is
        // given to the status bar.
        val groupedMedia = (if (isVideo) viewModel.videoFileFlow else viewModel.imageFlow).collectAsState()
        val state = viewModel.state.collectAsState()

        val flatList = groupedMedia.value.values.flatten()
        // The total shown comes from the counts in the state, not from the size of flatList.
        val allNum = if (isVideo) state.value.videoCount else state.value.imageCount

        // The select-all toggle is scoped to this tab's media type, so the other tab's selections
        // are left alone.
        ScanStatusBar(
            allNum,
            flatList,
            state.value,
            viewModel::resumeScan,
            viewModel::pauseScan
        ) { selected ->
            viewModel.toggleAllSelection(selected, if (isVideo) MediaType.VIDEO else MediaType.IMAGE)
        }

        val scanState = state.value.scanState

        // The divider appears only once scanning has finished.
        if (scanState == ScanState.FINISH) {
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(LocalColors.current.divide)
            )
        }

        Box(modifier = Modifier.fillMaxSize()) {

            // Whether the screen is empty is decided from the state counts, not from the grouped
            // map. A non-zero count with an empty map shows a grid that holds only the spacer row.
            if ((isVideo && state.value.videoCount == 0) || (!isVideo && state.value.imageCount == 0)
            ) {
                ScanEmptyContent(
                    Modifier.fillMaxSize(),
                    if (scanState != ScanState.FINISH) {
                        // Until the scan finishes, an empty tab shows the scanning message instead
                        // of the no-data message.
                        stringResource(R.string.please_wait_while_we_are_scanning_for_your_lost_files)
                    } else {
                        stringResource(R.string.sorry_no_data_was_detected_in_the_scan)
                    }
                )
            } else {
                /**
                 * 只有确实扫描到了媒体项后，才显示内容视图。
                 * 否则显示如下“空状态”：
                 * - 如果扫描还在进行：提示“正在扫描”
                 * - 如果扫描已完成但无结果：提示“未检测到数据”
                 */
                ImageVideoContent(uiState = state.value, state = groupedMedia, onChoose = {
                    viewModel.updateSelection(it)
                }, toDetail = {
                    toDetail.invoke(
                        it, state.value.isVip,
                    )
                }, { date, selected ->
                    viewModel.updateSelectionForDate(
                        date, selected, if (isVideo) MediaType.VIDEO else MediaType.IMAGE
                    )
                }) {
                    // The trailing lambda is hasScrollerTop, so it runs when a finished scan meets
                    // isFirst.
                    viewModel.updateIsFirst()
                }
            }
            // 底部叠加已选信息栏。
            if (isVideo && state.value.selectVideoState.selectNum > 0) {
                // Drawn after the content in the Box, so the bar overlays the bottom of the grid.
                // Only the selection state matching this tab is checked, and it shows only while
                // selectNum is above zero.
                ScanSelectedContent(
                    state.value.selectVideoState,
                    Modifier.align(Alignment.BottomCenter)
                ) {
                    viewModel.onRecover(MediaType.VIDEO)
                }
            } else if (!isVideo && state.value.selectPhotoState.selectNum > 0) {
                ScanSelectedContent(
                    state.value.selectPhotoState,
                    Modifier.align(Alignment.BottomCenter)
                ) {
                    // Recovery is started for the image type only; the video branch above uses
                    // MediaType.VIDEO.
                    viewModel.onRecover(MediaType.IMAGE)
                }
            }
        }
    }
}

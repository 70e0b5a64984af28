/*
 * Scans external storage, and a granted document tree when one exists, for images, videos, audio
 * and document files, and keeps a per-type selection used for recovery. scanFileSystem starts one
 * or two producer coroutines that walk directories and send MediaInfo items into a buffered
 * channel. Sixteen consumers group the items by type and pass batches to processBatch, which
 * appends them to raw lists, regroups them by day and publishes the result to StateFlows.
 * Selection lives in path sets and date sets, which processBatch and the selection methods read
 * and write under one shared Mutex. recoverMedia later gathers every item whose isSelected is true
 * from those flows.
 */
package com.data.recover.media

import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravorix.data.database.dao.RecoverPathDao
import com.dravorix.data.model.MediaInfo
import com.dravorix.data.model.MediaType
import com.dravorix.data.repository.CacheRepository
import com.dravorix.data.utils.ActivityTask
import com.dravorix.data.utils.LogHelper
import com.dravorix.ui.compoents.showLongToast
import com.data.recover.R
import com.data.recover.recover.RecoverDialogState
import com.data.recover.usecase.MediaReportUseCase
import com.data.recover.usecase.RecoverMediaUseCase
import com.data.recover.usecase.UsePermissionCheckUseCase
import com.data.recover.utils.MediaScanUtils
import com.data.recover.utils.PermissionUtil
import com.ellerix.core.common.getAppContext
import com.weldeza.account.usecase.BenefitUseCase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Holds scan results, selection and recovery events for one screen. The "type" entry of the
 * SavedStateHandle only feeds the scan-state reports, and it falls back to 0 when the entry is
 * absent.
 */
class MediaViewModel(
    internal val recoverPathDao: RecoverPathDao,
    internal val cacheRepository: CacheRepository,
    private val recoverMediaUseCase: RecoverMediaUseCase,
    private val usePermissionCheckUseCase: UsePermissionCheckUseCase,
    private val benefitUseCase: BenefitUseCase,
    internal val mediaReportUseCase: MediaReportUseCase,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Producers run on this IO view, which is capped at 32 threads, while the sixteen consumers
     * launch on plain Dispatchers.IO instead.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(32)
    /**
     * Image results are keyed by a yyyy-MM-dd day string, and each day's list is newest first.
     * processBatch rebuilds the whole map on every image batch, and the selection methods replace
     * it with copies that carry isSelected.
     */
    private val _imageFileFlow = MutableStateFlow<Map<String, List<MediaInfo>>>(emptyMap())
    val imageFlow: StateFlow<Map<String, List<MediaInfo>>> = _imageFileFlow.asStateFlow()

    /**
     * Has the same day-keyed shape as the image map, built from the raw video list.
     */
    private val _videoFileFlow = MutableStateFlow<Map<String, List<MediaInfo>>>(emptyMap())
    val videoFileFlow: StateFlow<Map<String, List<MediaInfo>>> = _videoFileFlow.asStateFlow()

    private val _audioFileFlow = MutableStateFlow<Map<String, List<MediaInfo>>>(emptyMap())
    val audioFileFlow: StateFlow<Map<String, List<MediaInfo>>> = _audioFileFlow.asStateFlow()

    /**
     * Documents are kept as one flat list with no date grouping. processBatch and the FILE branch
     * of applySelectionToFlow write it, and filteredDocuments reads it.
     */
    private val _documentFlow =
        MutableStateFlow<List<MediaInfo>>(emptyList())
    private val documentFlow: StateFlow<List<MediaInfo>> = _documentFlow.asStateFlow()



    /**
     * Built with no replay and no buffer, so emit suspends until every current collector has taken
     * the event, and an event sent while nothing collects is lost.
     */
    internal val _mediaEventFlow = MutableSharedFlow<MediaEvent>()
    val mediaEvent = _mediaEventFlow.asSharedFlow()

    /**
     * Raw scan results in arrival order, appended only inside processBatch under mutex. Their
     * order does not matter, because every publish sorts them again.
     */
    private val images = mutableListOf<MediaInfo>()
    private val videos = mutableListOf<MediaInfo>()
    private val audio = mutableListOf<MediaInfo>()
    private val documents = mutableListOf<MediaInfo>()
    /**
     * Serializes processBatch with the selection methods, so the raw lists, path sets and date
     * sets are never changed by two of those coroutines at once.
     */
    private val mutex = Mutex()
    // UI 状态
    internal val _state = MutableStateFlow(MediaUiState())
    val state: StateFlow<MediaUiState> = _state.asStateFlow()

    /**
     * Selected paths per type. They outlive each batch, so an item picked while the scan runs
     * stays selected when processBatch rebuilds the maps.
     */
    private val selectedPhotoPaths = mutableSetOf<String>()
    private val selectedVideoPaths = mutableSetOf<String>()
    private val selectedAudioPaths = mutableSetOf<String>()
    internal val selectedFilePaths = mutableSetOf<String>()
    /**
     * Days treated as fully selected. processBatch marks newly scanned items on such a day as
     * selected and adds their paths, so a whole-day pick keeps growing while scanning continues.
     */
    private val selectedPhotoDates = mutableSetOf<String>()
    private val selectedVideoDates = mutableSetOf<String>()
    private val selectedAudioDates = mutableSetOf<String>()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // 恢复或预览时，上报使用
    private var currentRecoverType: MediaType? = MediaType.IMAGE
    /**
     * Read once at construction and passed only to reportScanState.
     */
    private val initType = savedStateHandle.get<Int>("type") ?: 0

    /**
     * Filters case-insensitively: with the query "PDF", a document named "report.pdf" matches by
     * name, and one with extension "pdf" matches by extension. A blank query passes the list
     * through unchanged. SharingStarted.Lazily starts on the first subscriber and then keeps
     * running, so value stays current for toggleAllSelection and recoverMedia.
     */
    private val filteredDocuments = combine(_documentFlow, _searchQuery) { docs, q ->
        if (q.isBlank()) {
            docs
        } else {
            val query = q.lowercase()
            docs.filter {
                // && binds tighter than ||, so the extension test is used only when the name
                // misses and the extension is not blank.
                it.name.lowercase().contains(query) || !it.extension.isNullOrBlank() && it.extension.orEmpty().lowercase()
                    .contains(query)
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Scanning begins as soon as the ViewModel is built, before any screen subscribes. The
     * collector launched next lives as long as viewModelScope.
     */
    init {
        scanFileSystem()
        // 监听搜索的文档数量
        viewModelScope.launch {
            // The collector keeps filteredDocuments active and derives the file selection count
            // and size from the filtered list only.
            filteredDocuments.collect { documentsList ->
                _state.update { currentState ->
                    val selectDocumentSize = documentsList.count { it.isSelected }
                    // Example: three filtered documents of 100, 200 and 300 bytes, with the last
                    // two selected, give a count of 2 and a size of 500 bytes.
                    val selectDocumentSizeInBytes =
                        documentsList.filter { it.isSelected }.sumOf { it.size }
                    val fileSelect = SelectState(
                        MediaType.FILE,
                        selectDocumentSize,
                        selectDocumentSizeInBytes
                    )
                    currentState.copy(selectFileState = fileSelect)
                }
            }
        }
    }

    /**
     * A null mediaType recovers as IMAGE, but currentRecoverType stays null, so reportResultClick
     * then reports nothing. A null path takes the path setting or the last selected folder.
     */
    fun onRecover(mediaType: MediaType? = null, recoverPath: String? = null) {
        // currentRecoverType is set before the permission check, so it holds this call's type
        // whichever branch runs. The use case chooses among the four callbacks, and each one
        // builds a helper from this ViewModel and invokes it.
        viewModelScope.launch {
            currentRecoverType = mediaType
            usePermissionCheckUseCase.checkUsePermission(
                toNext = { MediaRecoverAction(this@MediaViewModel, recoverPath, mediaType ?: MediaType.IMAGE)() },
                toProduct = { MediaRecoverPurchase(this@MediaViewModel, mediaType ?: MediaType.IMAGE)() },
                toLogin = { MediaRecoverLogin(this@MediaViewModel)() },
                toBind = { MediaRecoverBind(this@MediaViewModel)() }
            )
        }
    }

    fun reportSavePath(type: MediaType) {
        mediaReportUseCase.reportSavePath(type)
    }

    fun reportPreview(media: MediaInfo) {
        mediaReportUseCase.reportPreview(media)
    }

    fun reportResultClick(state: RecoverDialogState) {
        currentRecoverType?.let { mediaReportUseCase.reportResultClick(it, state) }
    }


    /**
     * Collects selected items of all four types, whatever mediaType is, so mediaType only labels
     * the reports. Documents come from the filtered list, so a selected document hidden by the
     * current search is left out. With nothing selected, it returns before any report or event.
     */
    internal suspend fun recoverMedia(mediaType: MediaType, path: String) {
        withContext(Dispatchers.IO) {
            val selectedItems = buildList {
                addAll(_imageFileFlow.value.values.flatten().filter { it.isSelected })
                addAll(_videoFileFlow.value.values.flatten().filter { it.isSelected })
                addAll(_audioFileFlow.value.values.flatten().filter { it.isSelected })
                addAll(filteredDocuments.value.filter { it.isSelected })
            }
            if (selectedItems.isEmpty()) {
                return@withContext
            }
            // RECOVERING is reported and emitted before recoverToLocal runs. The final state is
            // emitted to the UI first and reported after that.
            mediaReportUseCase.reportRecoverState(mediaType, RecoverState.RECOVERING)
            _mediaEventFlow.emit(MediaEvent.RecoverResult(RecoverState.RECOVERING))
            val isSuccess = recoverMediaUseCase.recoverToLocal(selectedItems, path)
            if (isSuccess) {
                _mediaEventFlow.emit(MediaEvent.RecoverResult(RecoverState.SUCCESS))
            } else {
                _mediaEventFlow.emit(MediaEvent.RecoverResult(RecoverState.FAILED))
            }
            mediaReportUseCase.reportRecoverState(
                mediaType,
                if (isSuccess) RecoverState.SUCCESS else RecoverState.FAILED
            )

        }
    }

    // 如果是图片预览，次数：10 次
    fun checkPreviewCount(mediaInfo: MediaInfo, isVip: Boolean) {
        // The limit test uses the count stored before this preview. With 9 stored, the preview is
        // emitted and 10 is saved, so the next call emits PhotoPreviewLimit. isVip only rides
        // along in the event and does not lift the limit. The new count is saved only after emit
        // returns.
        viewModelScope.launch {
            val getPreviewCount = cacheRepository.getPreviewPhotoTimes()
            if (getPreviewCount >= 10) {
                _mediaEventFlow.emit(MediaEvent.PhotoPreviewLimit)
                return@launch
            }
            _mediaEventFlow.emit(MediaEvent.PhotoPreview(mediaInfo, isVip))
            cacheRepository.savePreviewPhotoTimes(getPreviewCount + 1)
        }
    }

    fun queryPermission() {
        viewModelScope.launch {
            // The use case receives three callbacks in order: one that takes no argument, then two
            // that pass their argument on to applyBenefit and to queryPermissionError.
            benefitUseCase.getPermissionByType(
                { queryPermissionDone() },
                { applyBenefit(it) },
                { queryPermissionError(it) }
            )
        }
    }

    fun openRecoverDir() {
        viewModelScope.launch {
            // Nothing is shown when there is no last selected path or no activity on the task
            // stack. Example: "/storage/emulated/0/Download/Recover" is shown as "Internal
            // storage/Download/Recover", and any other path is shown unchanged.
            val locationPath = recoverPathDao.getLastSelectedPath()
            val activity = ActivityTask.peekLast() ?: return@launch
            locationPath?.path?.let { path ->
                val showPath = if (path.startsWith("/storage/emulated/0")) {
                    "Internal storage" + path.removePrefix("/storage/emulated/0")
                } else {
                    path
                }
                val firstStepText = activity.getString(
                    R.string.please_open_the_file_manager_to_view_location_param1, showPath
                )
                showLongToast(firstStepText)
            }
        }
    }

    private fun scanFileSystem() {
        // Clears the raw lists, then runs the producer/consumer pipeline inside this coroutine.
        // joinAll returns once all sixteen consumers exit, which happens when the channel is
        // closed and drained. FINISH is therefore set, reported and emitted only after each
        // consumer has flushed its leftovers.
        viewModelScope.launch {
            val start = System.currentTimeMillis()
            images.clear()
            videos.clear()
            audio.clear()
            documents.clear()
            _state.update { it.copy(scanState = ScanState.SCANNING) }
            mediaReportUseCase.reportScanState(initType, ScanState.SCANNING)
            val searchFileChannel = produceSearchFileChannel(this)
            // All sixteen consumers share one channel. Each item is received by exactly one
            // consumer, and each consumer keeps its own batch map.
            val jobList = List(16) {
                launch(Dispatchers.IO) {
                    //消费者，消费者可以多个，一起消费数据
                    consumeSearchFile(searchFileChannel)
                }
            }
            jobList.joinAll()

            _state.update { it.copy(scanState = ScanState.FINISH) }
            mediaReportUseCase.reportScanState(initType, ScanState.FINISH)
            _mediaEventFlow.emit(MediaEvent.ScanStateFinish)
            LogHelper.d("scanFileSystem: ${images.size}")
            LogHelper.d("scanFileSystem: costTime ${System.currentTimeMillis() - start}")
        }
    }

    /**
     * The buffer holds 1000 items, so a send suspends only when consumers fall that far behind.
     * count is the number of producers launched: one for external storage, plus one for the
     * granted tree. Each producer's completion handler bumps finishedProducers, and the handler
     * that reaches count closes the channel. Example: with tree permission, count is 2, and the
     * channel closes only after both walks and their child sends end.
     */
    private fun produceSearchFileChannel(scope: CoroutineScope): ReceiveChannel<MediaInfo> {
        val channel = Channel<MediaInfo>(1000)//使用缓存通道
        val finishedProducers = AtomicInteger(0)
        val sdk = Build.VERSION.SDK_INT
        val hasAndroidDataPermit =
            sdk >= Build.VERSION_CODES.R && PermissionUtil.checkDirPermission(getAppContext())
        val count = if (hasAndroidDataPermit) 2 else 1//如果有事文件目录权限，则扩大目录搜索数量
        scope.launch(dispatcher) {
            val dir = Environment.getExternalStorageDirectory()
            // Each file found gets its own child coroutine, so files are classified in parallel
            // and the walk does not wait on a full channel.
            MediaScanUtils.searchDirectory(dir) {
                // 子协程挂在搜索任务下，搜索任务完成时发送也已结束
                launch { scanFile(it)?.let { info -> channel.send(info) } }
            }
        }.invokeOnCompletion {
            // invokeOnCompletion also runs when the producer fails or is cancelled, so the channel
            // still closes in those cases once every producer has ended.
            if (finishedProducers.incrementAndGet() == count) {//更新等待的job数量，当所有搜索结束才关闭通道
                channel.close()
            }
        }
        if (hasAndroidDataPermit) {
            scope.launch(dispatcher) {
                val uri = Uri.parse(PermissionUtil.getDirPermission(getAppContext()))
                // A null tree document ends this producer at once; its completion handler still
                // bumps finishedProducers, so the channel still closes.
                val file = DocumentFile.fromTreeUri(getAppContext(), uri) ?: return@launch
                // Entries from this tree go through scanImagesInAndroidData, which classifies by
                // file suffix rather than by MIME type.
                MediaScanUtils.searchDirectory(file) {
                    launch { scanImagesInAndroidData(it)?.let { info -> channel.send(info) } }
                }
            }.invokeOnCompletion {
                if (finishedProducers.incrementAndGet() == count) {
                    channel.close()
                }
            }
        }
        return channel
    }

    /**
     * A consumer reads until the channel is closed and empty, where getOrNull gives null, or until
     * its job stops being active. Items are grouped per type key and flushed in batches of 50 for
     * images and 30 for everything else, and whatever remains is flushed after the loop. Example:
     * 70 images reaching one consumer are flushed as 50 at the fiftieth and 20 at the end.
     */
    internal suspend fun consumeSearchFile(fileChannel: ReceiveChannel<MediaInfo>) {
        val batchMap = mutableMapOf<String, MutableList<MediaInfo>>()
        while (coroutineContext[Job]?.isActive == true) {
            val mediaInfo = fileChannel.receiveCatching().getOrNull() ?: break
            // The pause check runs after an item has been taken, so a paused consumer holds one
            // received item until the scan resumes.
            checkPending()//暂停检测
            // Any type other than IMAGE, VIDEO or AUDIO is batched under the FILE key.
            val type = when (mediaInfo.type) {
                MediaType.IMAGE -> MediaType.IMAGE
                MediaType.VIDEO -> MediaType.VIDEO
                MediaType.AUDIO -> MediaType.AUDIO
                else -> MediaType.FILE
            }
            //根据文档类型获取不同的批量刷新数量
            val batch = if (mediaInfo.type == MediaType.IMAGE) 50 else 30
            val typeKey = type.key
            val batchList = batchMap.getOrPut(typeKey) { mutableListOf() }.also { it.add(mediaInfo) }
            if (batchList.size >= batch) {
                // The batch is copied before clearing because batchList is reused for the next
                // items of this type.
                val sendList = batchList.toList()
                batchList.clear()
                processBatch(typeKey, sendList)
            }
        }
        //结束消费时，刷新剩余的
        batchMap.forEach { (typeKey, batchList) ->
            if (batchList.isNotEmpty()) {
                processBatch(typeKey, batchList)
            }
        }
    }

    /**
     * Appends the batch to its type's raw list and republishes that type's entire list, so every
     * batch costs a sort and regroup of all items found so far. A key that is not one of the four
     * type keys changes nothing.
     */
    private suspend fun processBatch(
        key: String,
        batchList: List<MediaInfo>
    ) {
        // 使用协程互斥锁确保线程安全
        mutex.withLock {
            when (key) {
                MediaType.IMAGE.key -> {
                    // Day keys are formatted in the device's default time zone, so an item
                    // modified shortly before local midnight in one zone can land on the next
                    // day's key in a zone further east.
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    images.addAll(batchList)
                    _state.update { it.copy(imageCount = images.size) }
                    val updatedImages = images
                        .sortedByDescending { it.dateAddEd }
                        .groupBy { sdf.format(Date(it.dateAddEd)) }
                        .mapValues { entry ->
                            entry.value.map {
                                // 判断状态
                                val isSelected = selectedPhotoPaths.contains(it.path) ||
                                        selectedPhotoDates.contains(sdf.format(Date(it.dateAddEd)))
                                // 更新选中路径集合
                                if (isSelected) selectedPhotoPaths.add(it.path)
                                it.copy(isSelected = isSelected)
                            }
                        }
                    // The new map is built from the raw list, so isSelected comes only from the
                    // path and date sets, not from the previous map.
                    _imageFileFlow.emit(updatedImages)

                }

                // Follows the same steps as the image branch, using the video list and the video
                // sets.
                MediaType.VIDEO.key -> {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    videos.addAll(batchList)
                    _state.update { it.copy(videoCount = videos.size) }
                    val updatedVideos = videos
                        .sortedByDescending { it.dateAddEd }
                        .groupBy { sdf.format(Date(it.dateAddEd)) }
                        .mapValues { entry ->
                            entry.value.map {
                                // 判断状态
                                val isChecked = selectedVideoPaths.contains(it.path) ||
                                        selectedVideoDates.contains(sdf.format(Date(it.dateAddEd)))
                                // 更新选中路径集合
                                if (isChecked) selectedVideoPaths.add(it.path)
                                it.copy(isSelected = isChecked)
                            }
                        }
                    _videoFileFlow.emit(updatedVideos)
                }

                // Follows the same steps as the image branch, using the audio list and the audio
                // sets.
                MediaType.AUDIO.key -> {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    audio.addAll(batchList)
                    _state.update { it.copy(audioCount = audio.size) }
                    val updatedAudio = audio
                        .sortedByDescending { it.dateAddEd }
                        .groupBy { sdf.format(Date(it.dateAddEd)) }
                        .mapValues { entry ->
                            entry.value.map {
                                // 判断状态
                                val isChecked = selectedAudioPaths.contains(it.path) ||
                                        selectedAudioDates.contains(sdf.format(Date(it.dateAddEd)))
                                // 更新选中路径集合
                                if (isChecked) selectedAudioPaths.add(it.path)
                                it.copy(isSelected = isChecked)
                            }
                        }
                    _audioFileFlow.emit(updatedAudio)
                }

                // Documents are neither sorted nor grouped, and their selection comes from
                // selectedFilePaths alone. The new list reaches the init collector through
                // filteredDocuments, and that collector refreshes selectFileState.
                MediaType.FILE.key -> {
                    documents.addAll(batchList)
                    val updatedDocuments = documents.map {
                        it.copy(isSelected = selectedFilePaths.contains(it.path))
                    }
                    _state.update { it.copy(fileCount = documents.size) }
                    _documentFlow.emit(updatedDocuments)

                }
            }
        }
    }

    /**
     * Suspends while the scan is PAUSE. first returns on the first state that is not PAUSE, and
     * the loop checks again in case the state has flipped back before this resumes.
     */
    private suspend fun checkPending() {
        //检测扫描是否暂停了
        while (_state.value.scanState == ScanState.PAUSE) {
            _state.first { it.scanState != ScanState.PAUSE }
        }
    }

    /**
     * Only SCANNING moves to PAUSE, and only PAUSE moves back to SCANNING, so neither call changes
     * a FINISH state.
     */
    fun pauseScan() {
        if (_state.value.scanState == ScanState.SCANNING) {
            // 暂停扫描
            _state.update { currentState ->
                currentState.copy(scanState = ScanState.PAUSE)
            }
        }
    }

    fun resumeScan() {
        // Consumers suspended in checkPending wake once they see this change.
        if (_state.value.scanState == ScanState.PAUSE) {
            // 恢复扫描
            _state.update { currentState ->
                currentState.copy(scanState = ScanState.SCANNING)
            }
        }
    }

    fun updateIsFirst() {
        _state.update { it.copy(isFirst = false) }
    }

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun getFilteredDocuments() = filteredDocuments

    /**
     * Toggles one path in its type's set, then rebuilds that type's flow and select state.
     * updateSelectionState recomputes the date sets, so deselecting one item of a fully selected
     * day removes that day.
     */
    fun updateSelection(mediaInfo: MediaInfo) {
        viewModelScope.launch {
            mutex.withLock {
                val path = mediaInfo.path
                // This when has no else branch, so these four cases cover every MediaType.
                val selectedPaths = when (mediaInfo.type) {
                    MediaType.IMAGE -> selectedPhotoPaths
                    MediaType.VIDEO -> selectedVideoPaths
                    MediaType.AUDIO -> selectedAudioPaths
                    MediaType.FILE -> selectedFilePaths
                }
                if (path in selectedPaths) {
                    selectedPaths.remove(path)
                } else {
                    selectedPaths.add(path)
                }
                applySelectionToFlow(mediaInfo.type)
            }
        }
    }

    // 日期全选
    fun updateSelectionForDate(date: String, isSelected: Boolean, mediaType: MediaType) {
        // Selects or clears one day's items of one type. If the date key is missing, the map, the
        // date set and the path set stay as they were, but the select state is still rewritten.
        // FILE returns before anything changes.
        viewModelScope.launch {
            mutex.withLock {
                val (flow, dateSet, pathSet) = when (mediaType) {
                    MediaType.IMAGE -> Triple(
                        _imageFileFlow, selectedPhotoDates, selectedPhotoPaths
                    )

                    MediaType.VIDEO -> Triple(
                        _videoFileFlow, selectedVideoDates, selectedVideoPaths
                    )

                    MediaType.AUDIO -> Triple(
                        _audioFileFlow, selectedAudioDates, selectedAudioPaths
                    )

                    MediaType.FILE -> return@launch
                }

                flow.update { currentMap ->
                    currentMap.toMutableMap().apply {
                        val updatedItems = this[date]
                            ?.map { mediaInfo ->
                                if (isSelected) {
                                    pathSet.add(mediaInfo.path)
                                } else {
                                    pathSet.remove(mediaInfo.path)
                                }
                                mediaInfo.copy(isSelected = isSelected)
                            }

                        // The day enters dateSet only when it exists in the map, so an unknown
                        // date never makes processBatch select later items on that day.
                        if (updatedItems != null) {
                            if (isSelected) {
                                dateSet.add(date)
                            } else {
                                dateSet.remove(date)
                            }
                        }

                        if (updatedItems != null) {
                            this[date] = updatedItems
                        }
                    }
                }
                // 计算选中总大小
                val selectedSizeInBytes = flow.value.values.flatten()
                    .filter { it.path in pathSet }
                    .sumOf { it.size }
                val newSelectState =
                    SelectState(mediaType, pathSet.size, selectedSizeInBytes)
                when (mediaType) {
                    MediaType.IMAGE -> _state.update { currentState ->
                        currentState.copy(selectPhotoState = newSelectState)
                    }
                    MediaType.VIDEO -> _state.update { currentState ->
                        currentState.copy(selectVideoState = newSelectState)
                    }
                    MediaType.AUDIO -> _state.update { currentState ->
                        currentState.copy(selectAudioState = newSelectState)
                    }
                    MediaType.FILE -> {}
                }
            }
        }
    }

    /**
     * Select all replaces the set with the path of every raw item of the type, while deselect
     * simply clears it. For FILE, the paths come from filteredDocuments, so only documents that
     * match the current search get selected.
     */
    fun toggleAllSelection(selectAll: Boolean, mediaType: MediaType) {
        viewModelScope.launch {
            mutex.withLock {
                val selectedPaths = when (mediaType) {
                    MediaType.IMAGE -> selectedPhotoPaths
                    MediaType.VIDEO -> selectedVideoPaths
                    MediaType.AUDIO -> selectedAudioPaths
                    MediaType.FILE -> selectedFilePaths
                }
                val items = when (mediaType) {
                    MediaType.IMAGE -> images
                    MediaType.VIDEO -> videos
                    MediaType.AUDIO -> audio
                    MediaType.FILE -> filteredDocuments.value
                }
                if (selectAll) {
                    selectedPaths.clear()
                    selectedPaths.addAll(items.map { it.path })
                } else {
                    selectedPaths.clear()
                }
                applySelectionToFlow(mediaType)
            }
        }
    }

    // 应用选择到 Flow
    private suspend fun applySelectionToFlow(type: MediaType) {
        // Image, video and audio go through updateSelectionState, and every caller shown holds
        // mutex while calling this.
        when (type) {
            MediaType.IMAGE -> updateSelectionState(
                MediaType.IMAGE, _imageFileFlow, selectedPhotoPaths
            ) { newState -> _state.update { it.copy(selectPhotoState = newState) } }

            MediaType.VIDEO -> updateSelectionState(
                MediaType.VIDEO, _videoFileFlow, selectedVideoPaths
            ) { newState -> _state.update { it.copy(selectVideoState = newState) } }

            MediaType.AUDIO -> updateSelectionState(
                MediaType.AUDIO, _audioFileFlow, selectedAudioPaths
            ) { newState -> _state.update { it.copy(selectAudioState = newState) } }

            MediaType.FILE -> {
                val updatedFiles = _documentFlow.value.map {
                    it.copy(isSelected = selectedFilePaths.contains(it.path))
                }
                // No SelectState is written for FILE here; the init collector updates selectFileState
                // from filteredDocuments.
                _documentFlow.value = updatedFiles
            }
        }
    }

    /**
     * Marks each item by path membership, totals the sizes of the marked items, and hands a
     * SelectState with selectedPaths.size to updateState. Each day whose items are all selected
     * then joins the date set, and every other day leaves it, so the next processBatch honours
     * whole-day picks. Example: paths a (100 bytes) and b (250 bytes) selected gives a count of 2
     * and 350 bytes.
     */
    private fun updateSelectionState(
        type: MediaType, flow: MutableStateFlow<Map<String, List<MediaInfo>>>,
        selectedPaths: Set<String>, updateState: (SelectState) -> Unit
    ) {
        var selectedSizeBytes = 0L
        val currentData = flow.value
        val updatedData = currentData.mapValues { (_, items) ->
            items.map { item ->
                val isSelected = item.path in selectedPaths
                if (isSelected) selectedSizeBytes += item.size
                item.copy(isSelected = isSelected)
            }
        }
        flow.value = updatedData
        updateState(SelectState(type, selectedPaths.size, selectedSizeBytes))
        // 更新日期选择状态
        val (dateSet, _) = when (type) {
            MediaType.IMAGE -> selectedPhotoDates to selectedPhotoPaths
            MediaType.VIDEO -> selectedVideoDates to selectedVideoPaths
            MediaType.AUDIO -> selectedAudioDates to selectedAudioPaths
            MediaType.FILE -> return // FILE 类型无日期逻辑
        }
        updatedData.forEach { (date, items) ->
            if (items.all { it.isSelected }) {
                dateSet.add(date)
            } else {
                dateSet.remove(date)
            }
        }
    }

    /**
     * Classifies by MIME prefix, checking image, then video, then audio, and falls back to the
     * document extension list. A file with no MIME type returns null before that fallback, so a
     * document also needs a MIME type. Directories give null.
     */
    internal suspend fun scanFile(file: File): MediaInfo? {
        if (file.isDirectory) {
            return null
        }
        val mimeType = MediaScanUtils.getMimeType(file) ?: return null
        return if (mimeType.startsWith("image")) {
            LogHelper.d("scanFile: image ${file.name}")
            MediaInfo(
                file.absolutePath,
                file.length(),
                file.lastModified(),
                mimeType,
                file.name,
                type = MediaType.IMAGE
            )
        } else if (mimeType.startsWith("video")) {
            MediaInfo(
                file.absolutePath,
                file.length(),
                file.lastModified(),
                mimeType,
                file.name,
                "",
                type = MediaType.VIDEO
            )
        } else if (mimeType.startsWith("audio")) {
            MediaInfo(
                file.absolutePath,
                file.length(),
                file.lastModified(),
                mimeType,
                file.name,
                type = MediaType.AUDIO
            )
        } else if (MediaScanUtils.isExtensionFile(file.name, DOC_EXTENSION)) {
            MediaInfo(
                file.absolutePath,
                file.length(),
                file.lastModified(),
                "",
                file.name,
                type = MediaType.FILE
            )
        } else {
            null
        }
    }

    // 扫描AndroidData/data
    internal suspend fun scanImagesInAndroidData(file: DocumentFile): MediaInfo? {
        if (file.isDirectory) {
            return null
        }
        val uri = file.uri.toString()
        val packageName = getAppContext().packageName
        // 如果包含相同包名文件夹作过滤
        if (uri.contains(packageName)) {
            return null
        }
        val fileName = file.name ?: return null
        val suffix = fileName.substringAfterLast('.', "").lowercase()

        val mediaType = when {
            suffix in listOf("jpg", "jpeg", "png") -> MediaType.IMAGE
            suffix == "mp4" -> MediaType.VIDEO
            suffix in listOf("mp3", "aac", "wav") -> MediaType.AUDIO
            suffix in DOC_EXTENSION -> MediaType.FILE
            else -> null
        } ?: return null
        return MediaInfo(
            file.uri.toString(),
            file.length(),
            file.lastModified(),
            "",
            fileName,
            type = mediaType
        )
    }


    companion object {
        @JvmField
        val DOC_EXTENSION = mutableListOf(
            "txt",
            "xml",
            "epub",
            "docx",
            "doc",
            "pptx",
            "ppt",
            "xlsx",
            "xls",
            "pdf",
            "zip",
            "html",
            "rar",
            "apk",
            "log",
            "conf",
            "bin",
            "py",
            "java",
            "pep",
            "nomedia",
            "svg",
            "csv",
        )
    }
}

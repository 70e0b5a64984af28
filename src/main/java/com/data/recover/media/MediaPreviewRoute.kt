/*
 * Builds the preview screen for one found item. The view model's state picks what to draw: an
 * image, a video player, an audio player or the plain file name. The Recover button and the path
 * sheet call back into the view model. Recover progress comes back as MediaEvent values through
 * mediaEventCollector into recoverState, and that single nullable value decides which recover
 * dialog is up, so at most one shows at a time. Each of the video and audio previews builds its
 * own player and ties its teardown to a disposable effect.
 */
package com.data.recover.media

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.data.recover.R
import com.data.recover.recover.RecoverDialogState
import com.data.recover.recover.RecoverFailedDialog
import com.data.recover.recover.RecoverSuccessDialog
import com.data.recover.recover.RecoveringDialog
import com.dravorix.data.model.MediaType
import com.dravorix.ui.compoents.PrimaryButton
import com.dravorix.ui.compoents.TopBar
import com.dravorix.ui.compoents.audioplayer.AudioPlay
import com.dravorix.ui.compoents.audioplayer.AudioPlayItem
import com.dravorix.ui.compoents.audioplayer.AudioPlayState
import com.dravorix.ui.compoents.exoplayer.VideoPlayer
import com.dravorix.ui.compoents.exoplayer.rememberExoPlayerControl
import com.dravorix.ui.compoents.showToast
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font14Weight400

/**
 * Preview of one found photo, video or audio file, with a Recover button for it alone. Unpaid
 * users hear or see 30 % of audio and video, and the window is secured against capture.
 */
@Composable
fun MediaPreviewRoute(
    navController: NavController,
    toLogin: () -> Unit,
    toProduct: () -> Unit,
    toBind: () -> Unit,
    onBack: () -> Unit,
    model: MediaPreviewViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val state = model.state.collectAsState()
    val showSettingPath = remember { mutableStateOf(false) }
    // Null means no recover dialog; each dialog button below sets it back to null, because the
    // dialogs never hide themselves.
    val recoverState = remember { mutableStateOf<RecoverState?>(null) }

    // The membership is read again each time the page comes back, e.g. from the product page.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The value returned from this block is what runs when the owner changes or the screen leaves
    // composition, so the observer is not left attached to an old lifecycle.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) queryPreviewPermission(model)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverRemover(lifecycleOwner, observer)
    }
    // Keyed on isVip as well, so the back stack collection restarts with a new collector whenever
    // the membership flag flips.
    LaunchedEffect(navController, state.value.isVip) {
        navController.currentBackStackEntryFlow.collect(RouteWindowFlagCollector(state))
    }
    LaunchedEffect(model) {
        // Here the path type is ignored and the photo limit and photo detail callbacks do nothing,
        // so only the path sheet, the recover state and the permission codes act on this screen.
        model.mediaEvent.collect(
            mediaEventCollector(
                { showSettingPath.value = true }, { recoverState.value = it }, context,
                toProduct, toBind, toLogin, {}, { _, _ -> }
            )
        )
    }

    Scaffold(containerColor = LocalColors.current.background) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            TopBar(title = state.value.name, onBack = onBack)
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                // For VIDEO and AUDIO an empty path draws nothing, so the box stays blank until
                // the state carries a path. An IMAGE is handed to the image loader even while its
                // path is still empty.
                when (model.convertType(state.value.mediaType)) {
                    MediaType.IMAGE -> AsyncImage(
                        model = state.value.path,
                        contentDescription = state.value.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                    MediaType.VIDEO -> if (state.value.path.isNotEmpty()) VideoPreview(state)
                    MediaType.AUDIO -> if (state.value.path.isNotEmpty()) AudioPreview(state)
                    MediaType.FILE -> Text(state.value.name, color = LocalColors.current.mainText, style = font14Weight400)
                }
            }
            // The no-argument call leaves the path choice to the view model. If it sends
            // NeedSettingPath, the sheet below opens, and whatever the user picks there comes back
            // through onRecover(it).
            PrimaryButton(
                stringResource(R.string.recover),
                Modifier.padding(horizontal = 52.dp, vertical = 24.dp).fillMaxWidth()
            ) { model.onRecover() }
        }
    }

    MediaSettingPath(
        visible = showSettingPath.value,
        onDismiss = { showSettingPath.value = false },
        onSelect = { model.onRecover(it) }
    )
    RecoveringDialog(show = recoverState.value == RecoverState.RECOVERING)
    RecoverSuccessDialog(
        show = recoverState.value == RecoverState.SUCCESS,
        openDocument = {
            model.reportResultClick(RecoverDialogState.VIEW_NOW)
            recoverState.value = null
            model.openRecoverDir()
        },
        onDismiss = {
            model.reportResultClick(RecoverDialogState.DONE)
            recoverState.value = null
        }
    )
    // Try again clears the state before it calls onRecover, so a RECOVERING result from the new
    // attempt replaces null rather than FAILED.
    RecoverFailedDialog(
        show = recoverState.value == RecoverState.FAILED,
        onDismiss = {
            model.reportResultClick(RecoverDialogState.VIEW_SCAN)
            recoverState.value = null
        },
        onTry = {
            model.reportResultClick(RecoverDialogState.TRY_AGAIN)
            recoverState.value = null
            model.onRecover()
        }
    )
}

@Composable
private fun VideoPreview(state: State<MediaPreviewUiState>) {
    // The control is remembered per path, and both effects below are keyed on it, so a new path
    // gets a fresh listener and the old player is released.
    val control = rememberExoPlayerControl(state.value.path)
    val scope = rememberCoroutineScope()
    val progress = remember { mutableFloatStateOf(0f) }
    // The listener writes playback progress into progress; VideoPlayerDisposable receives both so
    // it can undo the registration.
    DisposableEffect(control) {
        val listener = PlaybackProgressListener(scope, control, progress)
        control.exoPlayer.addListener(listener)
        VideoPlayerDisposable(control, listener)
    }
    DisposableEffect(control) {
        onDispose { control.exoPlayer.release() }
    }
    // Unpaid users are stopped at 30 % of the video.
    LaunchedEffect(control, state.value.isVip) {
        if (!state.value.isVip) {
            VideoPreviewThresholdFlow(snapshotFlow { progress.floatValue }).collect {
                videoPreviewLimitReached(control)
            }
        }
    }
    VideoPlayer(control) {
        showToast(R.string.this_format_is_not_supported_for_playback_at_the_moment)
    }
}

@Composable
private fun AudioPreview(state: State<MediaPreviewUiState>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val audioPlayState = remember { AudioPlayState(scope) }
    // A new player is built and attached each time the path changes. The path is passed as both
    // fields of the play item, and AudioPreviewDisposable gets the player so the effect can tear
    // it down.
    DisposableEffect(state.value.path) {
        val exoPlayer = ExoPlayer.Builder(context).build()
        audioPlayState.attach(exoPlayer)
        audioPlayState.play(AudioPlayItem(state.value.path, state.value.path))
        AudioPreviewDisposable(audioPlayState, exoPlayer)
    }
    // Unpaid users are stopped at 30 % of the audio.
    LaunchedEffect(audioPlayState, state.value.isVip) {
        if (!state.value.isVip) {
            AudioPreviewThresholdFlow(snapshotFlow { audioPlayState.progress }).collect {
                audioPreviewLimitReached(audioPlayState)
            }
        }
    }
    AudioPlay(audioPlayState, Modifier.fillMaxWidth().background(LocalColors.current.background))
}

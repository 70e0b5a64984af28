/*
 * Compose UI for the splash step. It has a blank themed scaffold, a layer of three corner shadow
 * images, and a route that draws the screen. The route also collects the view model's state,
 * calling the navigation callback that matches each value.
 */
package com.weldeza.android.dback.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.ui.theme.localColors
import com.weldeza.android.dback.R

@Composable
fun Shadow() {

    Box (
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ){
        // Each image aligns to its own corner inside the full-size Box. A null description marks
        // them as decorative for accessibility.
        Image(painter = painterResource(id = R.drawable.ic_splash_shadow_top_left), contentDescription = null, modifier = Modifier.align(Alignment.TopStart))
        Image(painter = painterResource(id = R.drawable.ic_splash_shadow_right_top), contentDescription = null, modifier = Modifier.align(Alignment.TopEnd))
        Image(painter = painterResource(id = R.drawable.ic_splash_shadow_bottom_right), contentDescription = null, modifier = Modifier.align(Alignment.BottomEnd))
    }
}

@Composable
fun SplashScreen(
    modifier: Modifier = Modifier
) {
    // The content lambda is empty, so only the theme background colour shows, and the inner
    // padding goes unused.
    Scaffold(
        modifier = modifier,
        containerColor = localColors.current.background
    ) {
    }
}

@Composable
fun SplashScreenRoute(
    modifier: Modifier = Modifier,
    viewModel: SplashViewModel = hiltViewModel(),
    toProduct: () -> Unit,
    toMain: () -> Unit,
    toPrivacyDialog: () -> Unit,
) {
    SplashScreen(modifier = modifier)

    // Navigate whenever the splash state resolves to a destination
    LaunchedEffect(viewModel.uiState){
        // The effect is keyed on the flow object, so collection restarts only if a different flow
        // instance arrives, not on each emitted state.
        viewModel.uiState.collect {
            when(it){
                // Now calls nothing, so the splash stays until another state arrives.
                SplashPageState.Now -> {}
                SplashPageState.Privacy -> {
                    toPrivacyDialog()
                }
                SplashPageState.Product -> {
                    toProduct()
                }
                SplashPageState.Main -> {
                    toMain()
                }
            }
            }
    }
}

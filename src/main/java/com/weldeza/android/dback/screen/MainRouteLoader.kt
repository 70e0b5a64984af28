package com.weldeza.android.dback.screen

class MainRouteLoader(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke() {
        // loadData only launches the work, so this returns before loading finishes.
        viewModel.loadData()
    }
}

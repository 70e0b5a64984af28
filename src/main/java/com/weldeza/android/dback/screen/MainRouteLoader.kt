/*
 * Starts the main model's data load and returns at once, because the model launches the work in
 * its own scope.
 */
package com.weldeza.android.dback.screen

suspend fun loadMainRoute(
    model: MainViewModel
) {
        model.loadData()
}

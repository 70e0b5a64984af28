package com.weldeza.android.dback.screen

/** Where the splash (and the privacy dialog after Agree) sends the user. */
enum class SplashPageState {
    Now,
    Privacy,
    Product,
    Main,
}

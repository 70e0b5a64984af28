package com.weldeza.android.dback.screen;

public abstract class SplashViewModel_HiltModules$KeyModule {
  /**
   * Map key for SplashViewModel, equal to its fully qualified class name.
   */
  public static String provide() {
    return "com.weldeza.android.dback.screen.SplashViewModel";
  }
}

package com.weldeza.android.dback.screen;

public abstract class MainViewModel_HiltModules$KeyModule {
  /**
   * Map key for MainViewModel, equal to its fully qualified class name.
   */
  public static String provide() {
    return "com.weldeza.android.dback.screen.MainViewModel";
  }
}

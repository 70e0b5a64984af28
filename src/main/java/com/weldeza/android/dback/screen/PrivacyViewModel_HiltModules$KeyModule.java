package com.weldeza.android.dback.screen;

public abstract class PrivacyViewModel_HiltModules$KeyModule {
  /**
   * Map key for PrivacyViewModel, equal to its fully qualified class name.
   */
  public static String provide() {
    return "com.weldeza.android.dback.screen.PrivacyViewModel";
  }
}

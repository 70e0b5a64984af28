/*
 * Returns this view model's fully qualified class name as a constant string key.
 */
package com.weldeza.android.dback.screen;

public final class MainViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.weldeza.android.dback.screen.MainViewModel";
    }
  }
}

/*
 * Returns this view model's fully qualified class name as a constant string key.
 */
package com.weldeza.android.dback;

public final class MainActivityViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.weldeza.android.dback.MainActivityViewModel";
    }
  }
}

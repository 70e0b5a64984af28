package com.weldeza.android.dback;

public abstract class MainActivityViewModel_HiltModules$KeyModule {
  /**
   * The key is the fully qualified name of MainActivityViewModel; keep it in step on rename.
   */
  public static String provide() {
    return "com.weldeza.android.dback.MainActivityViewModel";
  }
}

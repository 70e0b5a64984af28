/*
 * Supplies the view model's class name as the key Hilt's view-model map uses.
 */
package com.dravorix.ui.compoents;

public final class AreaSelectViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.dravorix.ui.compoents.AreaSelectViewModel";
    }
  }
}

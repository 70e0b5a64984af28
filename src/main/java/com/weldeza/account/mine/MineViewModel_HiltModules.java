/*
 * Returns this view model's fully qualified class name as a constant key.
 */
package com.weldeza.account.mine;

public final class MineViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.weldeza.account.mine.MineViewModel";
    }
  }
}

/*
 * Returns this view model's fully qualified class name as a constant string key.
 */
package com.weldeza.account.purchase;

public final class ProductViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.weldeza.account.purchase.ProductViewModel";
    }
  }
}

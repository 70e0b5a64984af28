package com.weldeza.account.purchase;

public abstract class OrderViewModel_HiltModules$KeyModule {
  /**
   * The key is the fully qualified name of OrderViewModel; keep it in step on rename.
   */
  public static String provide() {
    return "com.weldeza.account.purchase.OrderViewModel";
  }
}

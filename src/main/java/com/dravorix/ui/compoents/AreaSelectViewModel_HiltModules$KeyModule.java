package com.dravorix.ui.compoents;

public abstract class AreaSelectViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must equal the view model's fully qualified name, including the package spelled compoents.
    return "com.dravorix.ui.compoents.AreaSelectViewModel";
  }
}

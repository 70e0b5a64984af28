package com.data.recover.call;

public abstract class CallLogViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must stay equal to the view model's fully qualified class name.
    return "com.data.recover.call.CallLogViewModel";
  }
}

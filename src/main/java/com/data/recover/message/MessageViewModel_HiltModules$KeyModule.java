package com.data.recover.message;

public abstract class MessageViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must stay equal to the view model's fully qualified class name.
    return "com.data.recover.message.MessageViewModel";
  }
}

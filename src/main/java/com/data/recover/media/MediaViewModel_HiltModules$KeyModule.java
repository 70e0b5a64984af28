package com.data.recover.media;

public abstract class MediaViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must stay equal to the view model's fully qualified class name.
    return "com.data.recover.media.MediaViewModel";
  }
}

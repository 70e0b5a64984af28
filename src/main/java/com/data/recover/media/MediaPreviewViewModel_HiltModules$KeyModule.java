package com.data.recover.media;

public abstract class MediaPreviewViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must stay equal to the view model's fully qualified class name.
    return "com.data.recover.media.MediaPreviewViewModel";
  }
}

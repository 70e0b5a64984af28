package com.weldeza.account.feedback;

public final class FeedbackViewModel_HiltModules {
  public abstract static class KeyModule {
    /**
     * This provides the key used to bind {@link FeedbackViewModel}.
     */
    public static String provide() {
      // A plain literal that does not follow a rename or move of FeedbackViewModel. Keep it equal to
      // that class's full name.
      return "com.weldeza.account.feedback.FeedbackViewModel";
    }
  }
}

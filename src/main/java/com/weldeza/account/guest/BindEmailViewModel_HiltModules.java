package com.weldeza.account.guest;

public final class BindEmailViewModel_HiltModules {
  public abstract static class KeyModule {
    /**
     * This provides the key used to bind {@link BindEmailViewModel}.
     */
    public static String provide() {
      // A plain literal that does not follow a rename or move of BindEmailViewModel. Keep it equal
      // to that class's full name.
      return "com.weldeza.account.guest.BindEmailViewModel";
    }
  }
}

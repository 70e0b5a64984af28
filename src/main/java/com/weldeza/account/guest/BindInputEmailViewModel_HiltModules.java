package com.weldeza.account.guest;

public final class BindInputEmailViewModel_HiltModules {
  public abstract static class KeyModule {
    /**
     * This provides the key used to bind {@link BindInputEmailViewModel}.
     */
    public static String provide() {
      // A plain literal that does not follow a rename or move of BindInputEmailViewModel. Keep it
      // equal to that class's full name.
      return "com.weldeza.account.guest.BindInputEmailViewModel";
    }
  }
}

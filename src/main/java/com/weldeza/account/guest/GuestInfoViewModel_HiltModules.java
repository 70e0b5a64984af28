package com.weldeza.account.guest;

public final class GuestInfoViewModel_HiltModules {
  public abstract static class KeyModule {
    /**
     * This provides the key used to bind {@link GuestInfoViewModel}.
     */
    public static String provide() {
      // A plain literal that does not follow a rename or move of GuestInfoViewModel. Keep it equal
      // to that class's full name.
      return "com.weldeza.account.guest.GuestInfoViewModel";
    }
  }
}

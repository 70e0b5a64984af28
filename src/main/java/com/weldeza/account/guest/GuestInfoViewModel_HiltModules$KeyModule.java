package com.weldeza.account.guest;

public abstract class GuestInfoViewModel_HiltModules$KeyModule {
  /**
   * This provides the key used to bind {@link GuestInfoViewModel}.
   */
  public static String provide() {
    // A plain literal that does not follow a rename or move of GuestInfoViewModel. Keep it equal
    // to that class's full name.
    return "com.weldeza.account.guest.GuestInfoViewModel";
  }
}

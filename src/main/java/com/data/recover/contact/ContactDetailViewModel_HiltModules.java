package com.data.recover.contact;

public final class ContactDetailViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      // Must stay equal to the view model's fully qualified class name.
      return "com.data.recover.contact.ContactDetailViewModel";
    }
  }
}

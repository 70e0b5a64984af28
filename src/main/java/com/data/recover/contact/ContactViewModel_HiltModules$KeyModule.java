package com.data.recover.contact;

public abstract class ContactViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Must stay equal to the view model's fully qualified class name.
    return "com.data.recover.contact.ContactViewModel";
  }
}

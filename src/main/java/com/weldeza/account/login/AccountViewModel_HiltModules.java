/*
 * Returns this view model's fully qualified class name as a constant string key.
 */
package com.weldeza.account.login;

public final class AccountViewModel_HiltModules {
  public abstract static class KeyModule {
    public static String provide() {
      return "com.weldeza.account.login.AccountViewModel";
    }
  }
}

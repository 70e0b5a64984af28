package com.weldeza.account.login;

public abstract class LogoutConfirmViewModel_HiltModules$KeyModule {
  /**
   * Key for LogoutConfirmViewModel: its fully qualified class name.
   */
  public static String provide() {
    return "com.weldeza.account.login.LogoutConfirmViewModel";
  }
}

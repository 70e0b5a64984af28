package com.weldeza.account.login;

public abstract class LoginViewModel_HiltModules$KeyModule {
  /**
   * The key is the fully qualified name of LoginViewModel; keep it in step on rename.
   */
  public static String provide() {
    return "com.weldeza.account.login.LoginViewModel";
  }
}

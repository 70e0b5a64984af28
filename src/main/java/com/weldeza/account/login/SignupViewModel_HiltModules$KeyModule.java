package com.weldeza.account.login;

public abstract class SignupViewModel_HiltModules$KeyModule {
  /**
   * The key is the fully qualified name of SignupViewModel; keep it in step on rename.
   */
  public static String provide() {
    return "com.weldeza.account.login.SignupViewModel";
  }
}

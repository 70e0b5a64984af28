package com.weldeza.account.login;

/**
 * Hilt's view model key: the fully qualified name of AccountViewModel.
 */
public abstract class AccountViewModel_HiltModules$KeyModule {
  public static String provide() {
    // Keep this literal in step if that view model class moves or is renamed.
    return "com.weldeza.account.login.AccountViewModel";
  }
}

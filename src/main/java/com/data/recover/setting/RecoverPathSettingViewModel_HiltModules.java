package com.data.recover.setting;

public final class RecoverPathSettingViewModel_HiltModules {
  public abstract static class KeyModule {

      /**
       * The view model's fully qualified name is its key, so it must follow any rename.
       */
      public static String provide() {
          return "com.data.recover.setting.RecoverPathSettingViewModel";
      }
  }
}

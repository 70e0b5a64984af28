package com.data.recover.setting;

public abstract class RecoverPathSettingViewModel_HiltModules$KeyModule {

    /**
     * The view model's fully qualified name is its key, so it must follow any rename.
     */
    public static String provide() {
        return "com.data.recover.setting.RecoverPathSettingViewModel";
    }

}

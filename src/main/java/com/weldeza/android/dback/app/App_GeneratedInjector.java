/*
 * Holds the single injection entry point. Hilt_App casts its generated component to this type to
 * inject App.
 */
package com.weldeza.android.dback.app;

public interface App_GeneratedInjector {
  void injectApp(App app);
}

/*
 * Declares one method for dependency injection to supply a given MainActivity.
 */
package com.weldeza.android.dback;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

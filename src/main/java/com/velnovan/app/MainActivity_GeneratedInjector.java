/*
 * Declares the injection method ActivityC implements for MainActivity's fields.
 */
package com.velnovan.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

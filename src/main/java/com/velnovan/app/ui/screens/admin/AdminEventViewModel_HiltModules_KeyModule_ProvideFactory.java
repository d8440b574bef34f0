/*
 * Wraps AdminEventViewModel_HiltModules.KeyModule.provide() in a Factory<Boolean>, and every
 * create() call returns the same instance.
 */
package com.velnovan.app.ui.screens.admin;

import dagger.internal.Factory;

public final class AdminEventViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminEventViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminEventViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder class delays building INSTANCE until the first create() call, and the JVM's
   * class initialisation makes it be built once.
   */
  private static final class InstanceHolder {
    private static final AdminEventViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminEventViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

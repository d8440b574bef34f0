package com.velnovan.app.ui.screens.dispatches;

import dagger.internal.Factory;

/**
 * Returns the Boolean flag from DispatchesViewModel's KeyModule. create() shares one instance held
 * by InstanceHolder, which is built on first access.
 */
public final class DispatchesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DispatchesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DispatchesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DispatchesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DispatchesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

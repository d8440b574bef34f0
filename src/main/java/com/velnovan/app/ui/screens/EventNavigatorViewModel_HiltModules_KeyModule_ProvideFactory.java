/*
 * Wraps KeyModule.provide() as a Factory of Boolean. Because it has no inputs, create() hands out
 * one shared instance from a holder class, and get() boxes the static result.
 */
package com.velnovan.app.ui.screens;

import dagger.internal.Factory;

public final class EventNavigatorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventNavigatorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Forwards to the module's static method, so the value always matches what KeyModule declares.
    return EventNavigatorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final EventNavigatorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventNavigatorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

/*
 * Presents KeyModule.provide() as a shared Factory of Boolean. The single instance lives in a
 * holder class that is created on the first call to create().
 */
package com.velnovan.app.ui.screens;

import dagger.internal.Factory;

public final class EventsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // get() boxes this primitive result into a Boolean.
    return EventsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final EventsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

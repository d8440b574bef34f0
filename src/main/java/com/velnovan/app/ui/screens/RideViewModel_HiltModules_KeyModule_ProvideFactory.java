/*
 * Hands out the marker value of RideViewModel_HiltModules.KeyModule through one shared factory
 * object, boxing it in get().
 */
package com.velnovan.app.ui.screens;

import dagger.internal.Factory;

public final class RideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RideViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Uses the holder idiom: INSTANCE is created when the first create() call initialises this
   * class, and JVM class initialisation makes that happen once.
   */
  private static final class InstanceHolder {
    private static final RideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

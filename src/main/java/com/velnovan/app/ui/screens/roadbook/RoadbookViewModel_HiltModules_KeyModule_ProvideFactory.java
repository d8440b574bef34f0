/*
 * Exposes the Roadbook key-set entry as a Dagger Factory of Boolean. Both get and the static
 * provide return whatever KeyModule.provide returns, which is always true.
 */
package com.velnovan.app.ui.screens.roadbook;

import dagger.internal.Factory;

public final class RoadbookViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoadbookViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RoadbookViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder creates the shared factory only when create first runs, and the JVM's class
   * initialization makes that step thread-safe.
   */
  private static final class InstanceHolder {
    private static final RoadbookViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoadbookViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

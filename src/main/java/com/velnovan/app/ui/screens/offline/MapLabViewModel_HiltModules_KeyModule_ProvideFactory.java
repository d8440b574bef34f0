package com.velnovan.app.ui.screens.offline;

import dagger.internal.Factory;

/**
 * Provides MapLabViewModel's Boolean key-set flag via KeyModule.provide(). Its single instance is
 * built on first access of InstanceHolder.
 */
public final class MapLabViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MapLabViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MapLabViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MapLabViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MapLabViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

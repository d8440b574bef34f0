/*
 * Supplies the Boolean key-set flag for PasswordResetViewModel by delegating to
 * KeyModule.provide(). create() always hands out one shared instance.
 */
package com.velnovan.app.ui.screens.auth;

import dagger.internal.Factory;

public final class PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PasswordResetViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This class is initialized on first access to INSTANCE, so the single factory is built lazily
   * and only once.
   */
  private static final class InstanceHolder {
    private static final PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PasswordResetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

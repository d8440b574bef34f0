/*
 * Provides the boolean marker of AnnouncementManagerViewModel_HiltModules.KeyModule through a
 * single lazily built factory, with get() boxing the value from provide().
 */
package com.velnovan.app.ui.screens.admin.announcements;

import dagger.internal.Factory;

public final class AnnouncementManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AnnouncementManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AnnouncementManagerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when InstanceHolder is first initialised, which the first create() call
   * triggers, and JVM class initialisation makes this happen once across threads.
   */
  private static final class InstanceHolder {
    private static final AnnouncementManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnnouncementManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

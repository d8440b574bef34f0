/*
 * Adapts AppModule.provideSpeedCameraDao to the Factory interface: each get() obtains an
 * AppDatabase and asks the module object for the DAO built from it.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.db.AppDatabase;
import com.velnovan.app.core.data.db.dao.SpeedCameraDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SpeedCameraDao through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideSpeedCameraDaoFactory implements Factory<SpeedCameraDao> {
  /**
   * Resolved on every get(), before the module method is called.
   */
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideSpeedCameraDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SpeedCameraDao get() {
    return provideSpeedCameraDao(databaseProvider.get());
  }

  public static AppModule_ProvideSpeedCameraDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideSpeedCameraDaoFactory(databaseProvider);
  }

  /**
   * AppModule is a Kotlin object, reached from Java through INSTANCE. A ready database can be
   * passed here without any Provider.
   */
  public static SpeedCameraDao provideSpeedCameraDao(AppDatabase database) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSpeedCameraDao(database));
  }
}

/*
 * Adapts AppModule.provideOfflineMapDao to the Factory interface: get() asks for an AppDatabase
 * and passes it to the module object, which returns the DAO.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.db.AppDatabase;
import com.velnovan.app.core.data.db.dao.OfflineMapDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies OfflineMapDao through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideOfflineMapDaoFactory implements Factory<OfflineMapDao> {
  /**
   * Supplies the database on each get(); this class keeps nothing between calls.
   */
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideOfflineMapDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public OfflineMapDao get() {
    return provideOfflineMapDao(databaseProvider.get());
  }

  public static AppModule_ProvideOfflineMapDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideOfflineMapDaoFactory(databaseProvider);
  }

  /**
   * Static entry for callers that already hold an AppDatabase. AppModule is a Kotlin object,
   * reached from Java through INSTANCE.
   */
  public static OfflineMapDao provideOfflineMapDao(AppDatabase database) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOfflineMapDao(database));
  }
}

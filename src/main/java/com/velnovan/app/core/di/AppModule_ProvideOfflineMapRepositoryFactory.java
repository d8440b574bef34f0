/*
 * Adapts AppModule.provideOfflineMapRepository to the Factory interface, one link in a chain: the
 * repository takes an OfflineMapDao, which the OfflineMapDao factory builds from an AppDatabase.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.db.dao.OfflineMapDao;
import com.velnovan.app.core.data.repository.OfflineMapRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies OfflineMapRepository through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideOfflineMapRepositoryFactory implements Factory<OfflineMapRepository> {
  /**
   * get() calls this first, so any failure in building the DAO or the database surfaces before the
   * repository is built.
   */
  private final Provider<OfflineMapDao> offlineMapDaoProvider;

  public AppModule_ProvideOfflineMapRepositoryFactory(Provider<OfflineMapDao> offlineMapDaoProvider) {
    this.offlineMapDaoProvider = offlineMapDaoProvider;
  }

  @Override
  public OfflineMapRepository get() {
    return provideOfflineMapRepository(offlineMapDaoProvider.get());
  }

  public static AppModule_ProvideOfflineMapRepositoryFactory create(Provider<OfflineMapDao> offlineMapDaoProvider) {
    return new AppModule_ProvideOfflineMapRepositoryFactory(offlineMapDaoProvider);
  }

  /**
   * Takes a ready DAO, so it can be called without any Provider. get() ends here too and shares
   * its null check.
   */
  public static OfflineMapRepository provideOfflineMapRepository(OfflineMapDao offlineMapDao) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOfflineMapRepository(offlineMapDao));
  }
}

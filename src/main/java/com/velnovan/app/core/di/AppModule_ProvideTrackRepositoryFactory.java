/*
 * Adapts AppModule.provideTrackRepository to the Factory interface. Unlike the offline map
 * repository, it takes the AppDatabase directly rather than a DAO.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.db.AppDatabase;
import com.velnovan.app.core.data.repository.TrackRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TrackRepository through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideTrackRepositoryFactory implements Factory<TrackRepository> {
  /**
   * Resolved on each get(), so the database is fetched anew every call.
   */
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideTrackRepositoryFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TrackRepository get() {
    return provideTrackRepository(databaseProvider.get());
  }

  public static AppModule_ProvideTrackRepositoryFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideTrackRepositoryFactory(databaseProvider);
  }

  /**
   * AppModule is a Kotlin object, reached from Java through INSTANCE. Callers holding a database
   * can skip the Provider and call this directly.
   */
  public static TrackRepository provideTrackRepository(AppDatabase database) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTrackRepository(database));
  }
}

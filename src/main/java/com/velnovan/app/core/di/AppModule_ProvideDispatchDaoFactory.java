/*
 * Adapts AppModule.provideDispatchDao to the Factory interface: each get() first obtains an
 * AppDatabase, then asks the module object for the DAO built from it.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.db.AppDatabase;
import com.velnovan.app.core.data.db.dao.DispatchDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies DispatchDao through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideDispatchDaoFactory implements Factory<DispatchDao> {
  /**
   * Asked for the database on every get(), before the module method runs.
   */
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideDispatchDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DispatchDao get() {
    return provideDispatchDao(databaseProvider.get());
  }

  public static AppModule_ProvideDispatchDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideDispatchDaoFactory(databaseProvider);
  }

  /**
   * AppModule is a Kotlin object, reached from Java through INSTANCE. The DAO it returns is passed
   * on unchanged once it is non-null.
   */
  public static DispatchDao provideDispatchDao(AppDatabase database) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDispatchDao(database));
  }
}

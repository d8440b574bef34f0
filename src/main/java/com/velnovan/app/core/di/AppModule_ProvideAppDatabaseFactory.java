/*
 * Adapts AppModule.provideAppDatabase to the Factory interface: get() pulls a Context from its
 * provider, hands it to the module object and returns the database once it passes the null check.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.data.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AppDatabase through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  /**
   * Consulted only inside get(), never at construction, so the Context is fetched lazily.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(contextProvider.get());
  }

  public static AppModule_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppDatabaseFactory(contextProvider);
  }

  /**
   * Also callable with a ready Context. get() goes through it, so both paths share the null check.
   */
  public static AppDatabase provideAppDatabase(Context context) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppDatabase(context));
  }
}

/*
 * Adapts AppModule.provideMapDownloadManager to the Factory interface: a Context from the provider
 * goes to the module object, and the manager comes back only if it is non-null.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.map.MapDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies MapDownloadManager through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideMapDownloadManagerFactory implements Factory<MapDownloadManager> {
  /**
   * Resolved on each get() and never held between calls.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideMapDownloadManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MapDownloadManager get() {
    return provideMapDownloadManager(contextProvider.get());
  }

  public static AppModule_ProvideMapDownloadManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideMapDownloadManagerFactory(contextProvider);
  }

  /**
   * The only place the module method is called from this class, so both get() and direct callers
   * go through the same null check.
   */
  public static MapDownloadManager provideMapDownloadManager(Context context) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMapDownloadManager(context));
  }
}

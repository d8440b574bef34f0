/*
 * Adapts AppModule.provideSettingsRepository to the Factory interface: get() passes a Context to
 * the module object and returns the repository. The VoiceManager and InfamousCopilot factories
 * each take a SettingsRepository through their own providers.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.data.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SettingsRepository through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideSettingsRepositoryFactory implements Factory<SettingsRepository> {
  /**
   * Read only when get() runs, so construction needs no Context.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSettingsRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsRepository get() {
    return provideSettingsRepository(contextProvider.get());
  }

  public static AppModule_ProvideSettingsRepositoryFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideSettingsRepositoryFactory(contextProvider);
  }

  /**
   * Callable directly with a Context. get() goes through it, so the null check applies either way.
   */
  public static SettingsRepository provideSettingsRepository(Context context) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSettingsRepository(context));
  }
}

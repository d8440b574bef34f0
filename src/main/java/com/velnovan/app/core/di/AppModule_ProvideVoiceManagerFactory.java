/*
 * Adapts AppModule.provideVoiceManager to the Factory interface: get() collects a Context, a
 * SettingsRepository and a LocationStateHolder and passes them to the module object. The
 * VoiceManager it returns is itself an input to the InfamousCopilot factory, so a failure here
 * also stops that one.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.location.LocationStateHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VoiceManager through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideVoiceManagerFactory implements Factory<VoiceManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<LocationStateHolder> locationStateHolderProvider;

  /**
   * The three providers are only stored here; nothing is resolved before get().
   */
  public AppModule_ProvideVoiceManagerFactory(Provider<Context> contextProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<LocationStateHolder> locationStateHolderProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.locationStateHolderProvider = locationStateHolderProvider;
  }

  @Override
  public VoiceManager get() {
    // Java evaluates the arguments left to right, so the Context comes first, then the
    // SettingsRepository, then the LocationStateHolder. If a provider throws, the later ones are
    // not asked and the module method never runs.
    return provideVoiceManager(contextProvider.get(), settingsRepositoryProvider.get(), locationStateHolderProvider.get());
  }

  public static AppModule_ProvideVoiceManagerFactory create(Provider<Context> contextProvider, Provider<SettingsRepository> settingsRepositoryProvider, Provider<LocationStateHolder> locationStateHolderProvider) {
    return new AppModule_ProvideVoiceManagerFactory(contextProvider, settingsRepositoryProvider, locationStateHolderProvider);
  }

  /**
   * Takes ready dependencies in the same order as the constructor's providers. get() ends here
   * too, so both paths share the null check.
   */
  public static VoiceManager provideVoiceManager(Context context, SettingsRepository settingsRepository, LocationStateHolder locationStateHolder) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVoiceManager(context, settingsRepository, locationStateHolder));
  }
}

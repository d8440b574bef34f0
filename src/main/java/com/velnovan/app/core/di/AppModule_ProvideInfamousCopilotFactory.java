/*
 * Adapts AppModule.provideInfamousCopilot to the Factory interface: get() gathers a Context, a
 * VoiceManager and a SettingsRepository from three providers and passes them together to the
 * module object. The VoiceManager and SettingsRepository arrive through providers whose own
 * factories appear alongside this one.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.copilot.InfamousCopilot;
import com.velnovan.app.core.data.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies InfamousCopilot through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideInfamousCopilotFactory implements Factory<InfamousCopilot> {
  private final Provider<Context> contextProvider;

  private final Provider<VoiceManager> voiceManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * The providers are only stored here, and none is called until get().
   */
  public AppModule_ProvideInfamousCopilotFactory(Provider<Context> contextProvider, Provider<VoiceManager> voiceManagerProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.voiceManagerProvider = voiceManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public InfamousCopilot get() {
    // Java evaluates the arguments left to right, so the Context comes first, then the
    // VoiceManager, then the SettingsRepository, all before the module method runs. If a provider
    // throws, the later ones are not asked.
    return provideInfamousCopilot(contextProvider.get(), voiceManagerProvider.get(), settingsRepositoryProvider.get());
  }

  public static AppModule_ProvideInfamousCopilotFactory create(Provider<Context> contextProvider, Provider<VoiceManager> voiceManagerProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AppModule_ProvideInfamousCopilotFactory(contextProvider, voiceManagerProvider, settingsRepositoryProvider);
  }

  /**
   * Takes already-built dependencies, so it can be called without any Provider; get() ends here
   * too and shares its null check.
   */
  public static InfamousCopilot provideInfamousCopilot(Context context, VoiceManager voiceManager, SettingsRepository settingsRepository) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideInfamousCopilot(context, voiceManager, settingsRepository));
  }
}

/*
 * Builds NavigationManager objects for Dagger. get() pulls one VoiceManager and one
 * SettingsRepository from the stored providers and passes them, in that order, to newInstance,
 * which calls the constructor. create() wraps a pair of providers. newInstance lets callers that
 * already hold both dependencies skip the providers.
 */
package com.velnovan.app.core.navigation;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationManager_Factory implements Factory<NavigationManager> {
  private final Provider<VoiceManager> voiceManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public NavigationManager_Factory(Provider<VoiceManager> voiceManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.voiceManagerProvider = voiceManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public NavigationManager get() {
    // Each call asks both providers again, so whether instances are shared depends on how those
    // providers are scoped, not on this factory.
    return newInstance(voiceManagerProvider.get(), settingsRepositoryProvider.get());
  }

  public static NavigationManager_Factory create(Provider<VoiceManager> voiceManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new NavigationManager_Factory(voiceManagerProvider, settingsRepositoryProvider);
  }

  public static NavigationManager newInstance(VoiceManager voiceManager,
      SettingsRepository settingsRepository) {
    return new NavigationManager(voiceManager, settingsRepository);
  }
}

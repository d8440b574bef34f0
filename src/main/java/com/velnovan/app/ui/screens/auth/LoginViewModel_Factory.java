/*
 * Creates LoginViewModel objects for dependency injection from two repositories: authentication
 * and settings. Providers for both are stored when the factory is built. Each get() resolves both
 * providers and forwards the results to newInstance, which calls the view model constructor, so
 * every get() yields a separate instance.
 */
package com.velnovan.app.ui.screens.auth;

import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are queried on every call and passed in constructor order: the auth
    // repository first, then the settings repository.
    return newInstance(authRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, settingsRepositoryProvider);
  }

  public static LoginViewModel newInstance(AuthRepository authRepository,
      SettingsRepository settingsRepository) {
    return new LoginViewModel(authRepository, settingsRepository);
  }
}

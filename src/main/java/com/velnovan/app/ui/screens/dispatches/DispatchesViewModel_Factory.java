/*
 * Creates DispatchesViewModel objects for dependency injection from three repositories: dispatch,
 * auth and settings. The constructor and create() only store the three providers. Each get()
 * resolves all three and passes them to newInstance, so every call builds a new view model from
 * whatever the providers return at that time.
 */
package com.velnovan.app.ui.screens.dispatches;

import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.DispatchRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DispatchesViewModel_Factory implements Factory<DispatchesViewModel> {
  /**
   * Providers are stored instead of resolved values, so no repository is obtained until get()
   * runs.
   */
  private final Provider<DispatchRepository> dispatchRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public DispatchesViewModel_Factory(Provider<DispatchRepository> dispatchRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.dispatchRepositoryProvider = dispatchRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public DispatchesViewModel get() {
    // Resolution order follows the constructor parameters: dispatch, then auth, then settings.
    // Each type is distinct, so a provider cannot silently land in the wrong slot.
    return newInstance(dispatchRepositoryProvider.get(), authRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static DispatchesViewModel_Factory create(
      Provider<DispatchRepository> dispatchRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new DispatchesViewModel_Factory(dispatchRepositoryProvider, authRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * Lets a caller that already holds the three repositories build the view model directly, without
   * going through providers.
   */
  public static DispatchesViewModel newInstance(DispatchRepository dispatchRepository,
      AuthRepository authRepository, SettingsRepository settingsRepository) {
    return new DispatchesViewModel(dispatchRepository, authRepository, settingsRepository);
  }
}

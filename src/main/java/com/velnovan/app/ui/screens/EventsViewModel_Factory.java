/*
 * Constructs EventsViewModel from an events repository, a location provider, an auth repository
 * and an admin event repository. Four providers are stored at construction. Each get() reads all
 * four once, in that order, and passes them to newInstance, which calls the view model
 * constructor. create() is a static wrapper over the constructor, and newInstance may be used
 * directly when the dependencies are already resolved.
 */
package com.velnovan.app.ui.screens;

import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.repository.AdminEventRepository;
import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.EventsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventsViewModel_Factory implements Factory<EventsViewModel> {
  /**
   * repositoryProvider supplies the EventsRepository, which is a separate type from the
   * AdminEventRepository supplied below.
   */
  private final Provider<EventsRepository> repositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AdminEventRepository> adminEventRepositoryProvider;

  public EventsViewModel_Factory(Provider<EventsRepository> repositoryProvider,
      Provider<LocationProvider> locationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AdminEventRepository> adminEventRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.locationProvider = locationProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.adminEventRepositoryProvider = adminEventRepositoryProvider;
  }

  @Override
  public EventsViewModel get() {
    // Every provider's get() runs at each call, so a fresh view model may receive shared or new
    // dependencies depending on their scopes.
    return newInstance(repositoryProvider.get(), locationProvider.get(), authRepositoryProvider.get(), adminEventRepositoryProvider.get());
  }

  public static EventsViewModel_Factory create(Provider<EventsRepository> repositoryProvider,
      Provider<LocationProvider> locationProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AdminEventRepository> adminEventRepositoryProvider) {
    return new EventsViewModel_Factory(repositoryProvider, locationProvider, authRepositoryProvider, adminEventRepositoryProvider);
  }

  public static EventsViewModel newInstance(EventsRepository repository,
      LocationProvider locationProvider, AuthRepository authRepository,
      AdminEventRepository adminEventRepository) {
    return new EventsViewModel(repository, locationProvider, authRepository, adminEventRepository);
  }
}

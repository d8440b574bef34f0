/*
 * Creates HomeViewModel from five dependencies: an offline map repository, a settings repository,
 * a dispatch repository, an Android Context and a LocationStateHolder. The constructor and
 * create() only store the five providers. Each get() asks every provider for a value once, in that
 * fixed order, and hands the values to newInstance, which calls the HomeViewModel constructor in
 * the same order. A change to the constructor's signature needs matching edits to the fields,
 * get(), create() and newInstance.
 */
package com.velnovan.app.ui.screens;

import android.content.Context;

import com.velnovan.app.core.data.repository.DispatchRepository;
import com.velnovan.app.core.data.repository.OfflineMapRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.location.LocationStateHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<OfflineMapRepository> offlineMapRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<DispatchRepository> dispatchRepositoryProvider;

  /**
   * The Context is whatever binding the graph supplies for Context; this factory does not pick
   * between application and activity contexts.
   */
  private final Provider<Context> contextProvider;

  /**
   * The field is named locationStateProvider while its type is Provider of LocationStateHolder,
   * and newInstance receives the value as locationState.
   */
  private final Provider<LocationStateHolder> locationStateProvider;

  public HomeViewModel_Factory(Provider<OfflineMapRepository> offlineMapRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DispatchRepository> dispatchRepositoryProvider, Provider<Context> contextProvider,
      Provider<LocationStateHolder> locationStateProvider) {
    this.offlineMapRepositoryProvider = offlineMapRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.dispatchRepositoryProvider = dispatchRepositoryProvider;
    this.contextProvider = contextProvider;
    this.locationStateProvider = locationStateProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are evaluated left to right, so any side effects in one provider happen before the
    // next provider is called.
    return newInstance(offlineMapRepositoryProvider.get(), settingsRepositoryProvider.get(), dispatchRepositoryProvider.get(), contextProvider.get(), locationStateProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<OfflineMapRepository> offlineMapRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<DispatchRepository> dispatchRepositoryProvider,
      Provider<Context> contextProvider, Provider<LocationStateHolder> locationStateProvider) {
    return new HomeViewModel_Factory(offlineMapRepositoryProvider, settingsRepositoryProvider, dispatchRepositoryProvider, contextProvider, locationStateProvider);
  }

  public static HomeViewModel newInstance(OfflineMapRepository offlineMapRepository,
      SettingsRepository settingsRepository, DispatchRepository dispatchRepository, Context context,
      LocationStateHolder locationState) {
    return new HomeViewModel(offlineMapRepository, settingsRepository, dispatchRepository, context, locationState);
  }
}

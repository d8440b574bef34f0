/*
 * Builds RideViewModel from fifteen dependencies, each reached through its own
 * javax.inject.Provider. The providers are stored by the constructor or by create(), and nothing
 * is resolved until get() runs. get() then asks every provider for its instance and passes the
 * results to newInstance, which is the one place that calls the RideViewModel constructor. Callers
 * that already hold the dependencies can call newInstance directly and skip the providers.
 */
package com.velnovan.app.ui.screens;

import android.app.Application;

import com.velnovan.app.core.auth.TokenManager;
import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.map.OfflineMapDownloader;
import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi;
import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.data.repository.SquadRepository;
import com.velnovan.app.core.data.repository.TrackRepository;
import com.velnovan.app.core.data.repository.ValhallaRepository;
import com.velnovan.app.core.data.repository.WeatherRepository;
import com.velnovan.app.core.data.sensors.SensorProvider;
import com.velnovan.app.core.location.LocationStateHolder;
import com.velnovan.app.core.navigation.NavigationManager;
import com.velnovan.app.core.util.RouteWeatherProcessor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Factory, and so also a Provider, it keeps no RideViewModel of its own. Each get() returns a
 * new object, and any reuse of the dependencies depends on how the supplied providers were bound.
 */
public final class RideViewModel_Factory implements Factory<RideViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ValhallaRepository> valhallaRepositoryProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<GeocodingApi> geocodingApiProvider;

  /**
   * Unlike most fields here, the name has no Provider suffix, but the type is still a
   * Provider<LocationProvider>: get() on it returns the LocationProvider passed to the view model.
   */
  private final Provider<LocationProvider> locationProvider;

  /**
   * Holds a Provider<SensorProvider>. Calling get() yields the SensorProvider object, not sensor
   * data.
   */
  private final Provider<SensorProvider> sensorProvider;

  private final Provider<WeatherRepository> weatherRepositoryProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<OfflineMapDownloader> offlineMapDownloaderProvider;

  private final Provider<SquadRepository> squadRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Its get() returns a LocationStateHolder, which becomes the locationState argument of
   * newInstance.
   */
  private final Provider<LocationStateHolder> locationStateProvider;

  private final Provider<RouteWeatherProcessor> routeWeatherProcessorProvider;

  /**
   * Only stores the references and calls no get(), so building the factory creates no repository,
   * API client or manager. Any null provider goes unnoticed until get() uses it.
   */
  public RideViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<GeocodingApi> geocodingApiProvider, Provider<LocationProvider> locationProvider,
      Provider<SensorProvider> sensorProvider, Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<OfflineMapDownloader> offlineMapDownloaderProvider,
      Provider<SquadRepository> squadRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<LocationStateHolder> locationStateProvider,
      Provider<RouteWeatherProcessor> routeWeatherProcessorProvider) {
    this.applicationProvider = applicationProvider;
    this.valhallaRepositoryProvider = valhallaRepositoryProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.geocodingApiProvider = geocodingApiProvider;
    this.locationProvider = locationProvider;
    this.sensorProvider = sensorProvider;
    this.weatherRepositoryProvider = weatherRepositoryProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.offlineMapDownloaderProvider = offlineMapDownloaderProvider;
    this.squadRepositoryProvider = squadRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.locationStateProvider = locationStateProvider;
    this.routeWeatherProcessorProvider = routeWeatherProcessorProvider;
  }

  @Override
  public RideViewModel get() {
    // Java evaluates these arguments left to right, so the providers are resolved in the order
    // listed, from the Application through to the RouteWeatherProcessor. If one of them throws,
    // the later ones are never asked and no RideViewModel is built. Calling get() twice builds two
    // view models.
    return newInstance(applicationProvider.get(), valhallaRepositoryProvider.get(), trackRepositoryProvider.get(), geocodingApiProvider.get(), locationProvider.get(), sensorProvider.get(), weatherRepositoryProvider.get(), navigationManagerProvider.get(), settingsRepositoryProvider.get(), tokenManagerProvider.get(), offlineMapDownloaderProvider.get(), squadRepositoryProvider.get(), authRepositoryProvider.get(), locationStateProvider.get(), routeWeatherProcessorProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same fifteen providers in the same order. It
   * always returns a new factory and caches nothing.
   */
  public static RideViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<GeocodingApi> geocodingApiProvider, Provider<LocationProvider> locationProvider,
      Provider<SensorProvider> sensorProvider, Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<OfflineMapDownloader> offlineMapDownloaderProvider,
      Provider<SquadRepository> squadRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<LocationStateHolder> locationStateProvider,
      Provider<RouteWeatherProcessor> routeWeatherProcessorProvider) {
    return new RideViewModel_Factory(applicationProvider, valhallaRepositoryProvider, trackRepositoryProvider, geocodingApiProvider, locationProvider, sensorProvider, weatherRepositoryProvider, navigationManagerProvider, settingsRepositoryProvider, tokenManagerProvider, offlineMapDownloaderProvider, squadRepositoryProvider, authRepositoryProvider, locationStateProvider, routeWeatherProcessorProvider);
  }

  /**
   * The arguments go to the RideViewModel constructor by position, so their order must match that
   * constructor. To add a dependency, the field, the constructor, create(), get() and this method
   * must all change together with the new entry in the same place.
   */
  public static RideViewModel newInstance(Application application,
      ValhallaRepository valhallaRepository, TrackRepository trackRepository,
      GeocodingApi geocodingApi, LocationProvider locationProvider, SensorProvider sensorProvider,
      WeatherRepository weatherRepository, NavigationManager navigationManager,
      SettingsRepository settingsRepository, TokenManager tokenManager,
      OfflineMapDownloader offlineMapDownloader, SquadRepository squadRepository,
      AuthRepository authRepository, LocationStateHolder locationState,
      RouteWeatherProcessor routeWeatherProcessor) {
    return new RideViewModel(application, valhallaRepository, trackRepository, geocodingApi, locationProvider, sensorProvider, weatherRepository, navigationManager, settingsRepository, tokenManager, offlineMapDownloader, squadRepository, authRepository, locationState, routeWeatherProcessor);
  }
}

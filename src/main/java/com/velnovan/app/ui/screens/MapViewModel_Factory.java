/*
 * Builds MapViewModel from seven dependencies: AuthRepository, SettingsRepository,
 * ValhallaRepository, HeartbeatApi, LocationProvider, SensorProvider and the Application. The
 * factory holds one provider per dependency, set once through the constructor or create(). Each
 * get() reads every provider once, in that order, and passes the results to newInstance, which
 * calls the MapViewModel constructor. Because all seven are resolved on each get(), building a
 * MapViewModel triggers creation of any unscoped dependency among them.
 */
package com.velnovan.app.ui.screens;

import android.app.Application;

import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.network.api.HeartbeatApi;
import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.data.repository.ValhallaRepository;
import com.velnovan.app.core.data.sensors.SensorProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ValhallaRepository> valhallaRepositoryProvider;

  private final Provider<HeartbeatApi> heartbeatApiProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<SensorProvider> sensorProvider;

  /**
   * Supplies the Application rather than a plain Context, matching the constructor's Application
   * parameter.
   */
  private final Provider<Application> applicationProvider;

  public MapViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<HeartbeatApi> heartbeatApiProvider, Provider<LocationProvider> locationProvider,
      Provider<SensorProvider> sensorProvider, Provider<Application> applicationProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.valhallaRepositoryProvider = valhallaRepositoryProvider;
    this.heartbeatApiProvider = heartbeatApiProvider;
    // locationProvider and sensorProvider hold providers of LocationProvider and SensorProvider,
    // so locationProvider.get() returns a LocationProvider object, not a location.
    this.locationProvider = locationProvider;
    this.sensorProvider = sensorProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MapViewModel get() {
    // Argument order mirrors newInstance's parameters, and since all seven types differ, a swap
    // would be caught at compile time.
    return newInstance(authRepositoryProvider.get(), settingsRepositoryProvider.get(), valhallaRepositoryProvider.get(), heartbeatApiProvider.get(), locationProvider.get(), sensorProvider.get(), applicationProvider.get());
  }

  public static MapViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<HeartbeatApi> heartbeatApiProvider, Provider<LocationProvider> locationProvider,
      Provider<SensorProvider> sensorProvider, Provider<Application> applicationProvider) {
    return new MapViewModel_Factory(authRepositoryProvider, settingsRepositoryProvider, valhallaRepositoryProvider, heartbeatApiProvider, locationProvider, sensorProvider, applicationProvider);
  }

  public static MapViewModel newInstance(AuthRepository authRepository,
      SettingsRepository settingsRepository, ValhallaRepository valhallaRepository,
      HeartbeatApi heartbeatApi, LocationProvider locationProvider, SensorProvider sensorProvider,
      Application application) {
    return new MapViewModel(authRepository, settingsRepository, valhallaRepository, heartbeatApi, locationProvider, sensorProvider, application);
  }
}

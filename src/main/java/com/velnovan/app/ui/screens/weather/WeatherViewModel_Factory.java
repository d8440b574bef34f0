/*
 * Creates WeatherViewModel instances from two providers, one for the weather repository and one
 * for the location source. Both are read on every get call and passed to newInstance, which calls
 * the constructor.
 */
package com.velnovan.app.ui.screens.weather;

import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.repository.WeatherRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherViewModel_Factory implements Factory<WeatherViewModel> {
  private final Provider<WeatherRepository> weatherRepositoryProvider;

  /**
   * Despite its name, this field holds a Provider of LocationProvider; calling get on it returns
   * the location source itself.
   */
  private final Provider<LocationProvider> locationProvider;

  public WeatherViewModel_Factory(Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<LocationProvider> locationProvider) {
    this.weatherRepositoryProvider = weatherRepositoryProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public WeatherViewModel get() {
    // The arguments follow the WeatherViewModel constructor order: the repository first, then the
    // location source.
    return newInstance(weatherRepositoryProvider.get(), locationProvider.get());
  }

  public static WeatherViewModel_Factory create(
      Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<LocationProvider> locationProvider) {
    return new WeatherViewModel_Factory(weatherRepositoryProvider, locationProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model without providers.
   */
  public static WeatherViewModel newInstance(WeatherRepository weatherRepository,
      LocationProvider locationProvider) {
    return new WeatherViewModel(weatherRepository, locationProvider);
  }
}

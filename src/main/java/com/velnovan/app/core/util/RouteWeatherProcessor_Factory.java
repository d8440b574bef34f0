/*
 * Produces RouteWeatherProcessor objects from a single WeatherRepository provider. get() fetches
 * the repository and forwards it to newInstance, which calls the constructor, while create() only
 * stores the provider.
 */
package com.velnovan.app.core.util;

import com.velnovan.app.core.data.repository.WeatherRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RouteWeatherProcessor_Factory implements Factory<RouteWeatherProcessor> {
  private final Provider<WeatherRepository> weatherRepositoryProvider;

  public RouteWeatherProcessor_Factory(Provider<WeatherRepository> weatherRepositoryProvider) {
    this.weatherRepositoryProvider = weatherRepositoryProvider;
  }

  @Override
  public RouteWeatherProcessor get() {
    // The repository is fetched at each get(), so two processors share a repository only if its
    // binding is scoped.
    return newInstance(weatherRepositoryProvider.get());
  }

  public static RouteWeatherProcessor_Factory create(
      Provider<WeatherRepository> weatherRepositoryProvider) {
    return new RouteWeatherProcessor_Factory(weatherRepositoryProvider);
  }

  public static RouteWeatherProcessor newInstance(WeatherRepository weatherRepository) {
    return new RouteWeatherProcessor(weatherRepository);
  }
}

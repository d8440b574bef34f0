/*
 * Builds EventNavigatorViewModel from four dependencies: an event repository, a settings
 * repository, a location provider and a sensor provider. The factory keeps one Provider per
 * dependency. Each get() calls every provider once, in constructor order, and passes the results
 * to newInstance, which invokes the view model constructor. create() and the public constructor
 * both just store the four providers unchanged. newInstance can also be called directly when all
 * four objects are already at hand.
 */
package com.velnovan.app.ui.screens;

import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.repository.EventRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.data.sensors.SensorProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventNavigatorViewModel_Factory implements Factory<EventNavigatorViewModel> {
  /**
   * Provider fields are final and set once. None is checked for null here, so a null provider only
   * fails when get() runs.
   */
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<SensorProvider> sensorProvider;

  public EventNavigatorViewModel_Factory(Provider<EventRepository> eventRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<SensorProvider> sensorProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.locationProvider = locationProvider;
    this.sensorProvider = sensorProvider;
  }

  @Override
  public EventNavigatorViewModel get() {
    // Argument order matters: newInstance takes repository, settings, location, sensor, and the
    // providers are read in exactly that sequence, left to right.
    return newInstance(eventRepositoryProvider.get(), settingsRepositoryProvider.get(), locationProvider.get(), sensorProvider.get());
  }

  public static EventNavigatorViewModel_Factory create(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<SensorProvider> sensorProvider) {
    return new EventNavigatorViewModel_Factory(eventRepositoryProvider, settingsRepositoryProvider, locationProvider, sensorProvider);
  }

  public static EventNavigatorViewModel newInstance(EventRepository eventRepository,
      SettingsRepository settingsRepository, LocationProvider locationProvider,
      SensorProvider sensorProvider) {
    return new EventNavigatorViewModel(eventRepository, settingsRepository, locationProvider, sensorProvider);
  }
}

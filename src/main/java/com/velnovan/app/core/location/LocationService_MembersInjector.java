/*
 * Fills the ten injectable fields of a LocationService that already exists. Providers for each
 * dependency are captured at construction. injectMembers then resolves every provider once, in a
 * fixed order, and writes each value through a matching static setter. The setters assign the
 * service's fields directly, so those fields must stay visible within this package and cannot be
 * private or final. If a provider throws partway through, the fields later in the order are left
 * unset.
 */
package com.velnovan.app.core.location;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.copilot.InfamousCopilot;
import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.data.repository.TrackRepository;
import com.velnovan.app.core.data.repository.ValhallaRepository;
import com.velnovan.app.core.data.sensors.SensorProvider;
import com.velnovan.app.core.navigation.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  /**
   * One provider per injected field, held rather than resolved, so values are obtained only when
   * injectMembers runs and not when this injector is built.
   */
  private final Provider<LocationProvider> locationProvider;

  private final Provider<SensorProvider> sensorProvider;

  private final Provider<TrackRepository> repositoryProvider;

  private final Provider<ValhallaRepository> valhallaRepositoryProvider;

  private final Provider<VoiceManager> voiceManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<LocationStateHolder> stateProvider;

  private final Provider<SpeedCameraAlertEngine> speedCameraAlertEngineProvider;

  private final Provider<InfamousCopilot> infamousCopilotProvider;

  /**
   * Providers are stored without null checks; a null provider fails only later, when injectMembers
   * calls get() on it.
   */
  public LocationService_MembersInjector(Provider<LocationProvider> locationProvider,
      Provider<SensorProvider> sensorProvider, Provider<TrackRepository> repositoryProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<VoiceManager> voiceManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<LocationStateHolder> stateProvider,
      Provider<SpeedCameraAlertEngine> speedCameraAlertEngineProvider,
      Provider<InfamousCopilot> infamousCopilotProvider) {
    this.locationProvider = locationProvider;
    this.sensorProvider = sensorProvider;
    this.repositoryProvider = repositoryProvider;
    this.valhallaRepositoryProvider = valhallaRepositoryProvider;
    this.voiceManagerProvider = voiceManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.stateProvider = stateProvider;
    this.speedCameraAlertEngineProvider = speedCameraAlertEngineProvider;
    this.infamousCopilotProvider = infamousCopilotProvider;
  }

  /**
   * Parameter order mirrors the constructor, and the result is exposed only as a
   * MembersInjector<LocationService>.
   */
  public static MembersInjector<LocationService> create(
      Provider<LocationProvider> locationProvider, Provider<SensorProvider> sensorProvider,
      Provider<TrackRepository> repositoryProvider,
      Provider<ValhallaRepository> valhallaRepositoryProvider,
      Provider<VoiceManager> voiceManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<LocationStateHolder> stateProvider,
      Provider<SpeedCameraAlertEngine> speedCameraAlertEngineProvider,
      Provider<InfamousCopilot> infamousCopilotProvider) {
    return new LocationService_MembersInjector(locationProvider, sensorProvider, repositoryProvider, valhallaRepositoryProvider, voiceManagerProvider, settingsRepositoryProvider, navigationManagerProvider, stateProvider, speedCameraAlertEngineProvider, infamousCopilotProvider);
  }

  @Override
  public void injectMembers(LocationService instance) {
    // Resolution runs from the location and sensor sources through the repositories, voice,
    // settings and navigation, then to state, the speed camera engine and the copilot. Each
    // provider's get() is called once per injection, so injecting the same service twice calls
    // every provider twice.
    injectLocationProvider(instance, locationProvider.get());
    injectSensorProvider(instance, sensorProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectValhallaRepository(instance, valhallaRepositoryProvider.get());
    injectVoiceManager(instance, voiceManagerProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectNavigationManager(instance, navigationManagerProvider.get());
    // The state holder is assigned before the speed camera engine, but the two come from separate
    // providers, so nothing in this method makes the engine's own holder the same object as this
    // field.
    injectState(instance, stateProvider.get());
    injectSpeedCameraAlertEngine(instance, speedCameraAlertEngineProvider.get());
    injectInfamousCopilot(instance, infamousCopilotProvider.get());
  }

  /**
   * Each static inject method below writes one field directly with no null check, so it can set a
   * single dependency on its own, and a null argument is stored as is.
   */
  public static void injectLocationProvider(LocationService instance,
      LocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }

  public static void injectSensorProvider(LocationService instance,
      SensorProvider sensorProvider) {
    instance.sensorProvider = sensorProvider;
  }

  /**
   * Writes to the field named repository, which holds the TrackRepository.
   */
  public static void injectRepository(LocationService instance, TrackRepository repository) {
    instance.repository = repository;
  }

  public static void injectValhallaRepository(LocationService instance,
      ValhallaRepository valhallaRepository) {
    instance.valhallaRepository = valhallaRepository;
  }

  public static void injectVoiceManager(LocationService instance, VoiceManager voiceManager) {
    instance.voiceManager = voiceManager;
  }

  public static void injectSettingsRepository(LocationService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectNavigationManager(LocationService instance,
      NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }

  public static void injectState(LocationService instance, LocationStateHolder state) {
    instance.state = state;
  }

  public static void injectSpeedCameraAlertEngine(LocationService instance,
      SpeedCameraAlertEngine speedCameraAlertEngine) {
    instance.speedCameraAlertEngine = speedCameraAlertEngine;
  }

  /**
   * Last in the injectMembers order, so by the time it runs every other field of the service has
   * already been assigned.
   */
  public static void injectInfamousCopilot(LocationService instance,
      InfamousCopilot infamousCopilot) {
    instance.infamousCopilot = infamousCopilot;
  }
}

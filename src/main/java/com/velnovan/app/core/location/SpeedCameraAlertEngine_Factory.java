/*
 * Constructs a SpeedCameraAlertEngine from four dependencies that arrive as providers. get()
 * resolves the dao, voice manager, state holder and navigation manager in that order on every call
 * and passes them to newInstance. Each get() therefore yields a separate engine, built from
 * whatever the providers return at that moment.
 */
package com.velnovan.app.core.location;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.data.db.dao.SpeedCameraDao;
import com.velnovan.app.core.navigation.NavigationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpeedCameraAlertEngine_Factory implements Factory<SpeedCameraAlertEngine> {
  private final Provider<SpeedCameraDao> speedCameraDaoProvider;

  private final Provider<VoiceManager> voiceManagerProvider;

  private final Provider<LocationStateHolder> stateHolderProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  /**
   * Providers are only stored here and none is resolved until get() runs, so building the factory
   * never creates the dao, voice manager, state holder or navigation manager.
   */
  public SpeedCameraAlertEngine_Factory(Provider<SpeedCameraDao> speedCameraDaoProvider,
      Provider<VoiceManager> voiceManagerProvider,
      Provider<LocationStateHolder> stateHolderProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.speedCameraDaoProvider = speedCameraDaoProvider;
    this.voiceManagerProvider = voiceManagerProvider;
    this.stateHolderProvider = stateHolderProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  @Override
  public SpeedCameraAlertEngine get() {
    return newInstance(speedCameraDaoProvider.get(), voiceManagerProvider.get(), stateHolderProvider.get(), navigationManagerProvider.get());
  }

  public static SpeedCameraAlertEngine_Factory create(
      Provider<SpeedCameraDao> speedCameraDaoProvider, Provider<VoiceManager> voiceManagerProvider,
      Provider<LocationStateHolder> stateHolderProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new SpeedCameraAlertEngine_Factory(speedCameraDaoProvider, voiceManagerProvider, stateHolderProvider, navigationManagerProvider);
  }

  /**
   * Bypasses the providers, so an engine can be built from instances already in hand; the
   * arguments go straight to the SpeedCameraAlertEngine constructor in the same order.
   */
  public static SpeedCameraAlertEngine newInstance(SpeedCameraDao speedCameraDao,
      VoiceManager voiceManager, LocationStateHolder stateHolder,
      NavigationManager navigationManager) {
    return new SpeedCameraAlertEngine(speedCameraDao, voiceManager, stateHolder, navigationManager);
  }
}

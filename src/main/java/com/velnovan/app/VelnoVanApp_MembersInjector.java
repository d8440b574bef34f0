/*
 * Injects VelnoVanApp's TokenManager and SpeedCameraDao fields. The constructor, or create, stores
 * the two providers. injectMembers pulls a value from each provider and hands it to a static
 * setter. Those setters can also be called directly with ready instances.
 */
package com.velnovan.app;

import com.velnovan.app.core.auth.TokenManager;
import com.velnovan.app.core.data.db.dao.SpeedCameraDao;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills VelnoVanApp's two injected fields from their providers.
 */
public final class VelnoVanApp_MembersInjector implements MembersInjector<VelnoVanApp> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<SpeedCameraDao> speedCameraDaoProvider;

  public VelnoVanApp_MembersInjector(Provider<TokenManager> tokenManagerProvider,
      Provider<SpeedCameraDao> speedCameraDaoProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.speedCameraDaoProvider = speedCameraDaoProvider;
  }

  public static MembersInjector<VelnoVanApp> create(Provider<TokenManager> tokenManagerProvider,
      Provider<SpeedCameraDao> speedCameraDaoProvider) {
    return new VelnoVanApp_MembersInjector(tokenManagerProvider, speedCameraDaoProvider);
  }

  @Override
  public void injectMembers(VelnoVanApp instance) {
    // The token manager is set before the DAO. Each get() may build a new object or return a
    // shared one, depending on how that binding is scoped in the component.
    injectTokenManager(instance, tokenManagerProvider.get());
    injectSpeedCameraDao(instance, speedCameraDaoProvider.get());
  }

  public static void injectTokenManager(VelnoVanApp instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }

  /**
   * This writes the field directly, so speedCameraDao must be visible in this package. Nothing
   * checks the value for null before storing it.
   */
  public static void injectSpeedCameraDao(VelnoVanApp instance, SpeedCameraDao speedCameraDao) {
    instance.speedCameraDao = speedCameraDao;
  }
}

/*
 * Creates ProfileViewModel instances for Dagger. It holds one Provider for each constructor
 * dependency and asks every Provider for a value on each get call. The static create method wraps
 * four providers into a factory, and newInstance does the construction, so get and any direct
 * caller build the view model the same way.
 */
package com.velnovan.app.ui.screens.profile;

import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.BadgeRepository;
import com.velnovan.app.core.data.repository.TrackRepository;
import com.velnovan.app.core.util.ImageCacheManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<TrackRepository> trackRepositoryProvider;

  private final Provider<ImageCacheManager> imageCacheManagerProvider;

  private final Provider<BadgeRepository> badgeRepositoryProvider;

  public ProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<ImageCacheManager> imageCacheManagerProvider,
      Provider<BadgeRepository> badgeRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.trackRepositoryProvider = trackRepositoryProvider;
    this.imageCacheManagerProvider = imageCacheManagerProvider;
    this.badgeRepositoryProvider = badgeRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Every call reads all four providers again, so their scoping decides whether these
    // dependencies are shared or new each time. The values are passed in the order the
    // ProfileViewModel constructor declares them.
    return newInstance(authRepositoryProvider.get(), trackRepositoryProvider.get(), imageCacheManagerProvider.get(), badgeRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<TrackRepository> trackRepositoryProvider,
      Provider<ImageCacheManager> imageCacheManagerProvider,
      Provider<BadgeRepository> badgeRepositoryProvider) {
    return new ProfileViewModel_Factory(authRepositoryProvider, trackRepositoryProvider, imageCacheManagerProvider, badgeRepositoryProvider);
  }

  /**
   * Builds the view model from dependencies the caller already holds, with no providers involved.
   */
  public static ProfileViewModel newInstance(AuthRepository authRepository,
      TrackRepository trackRepository, ImageCacheManager imageCacheManager,
      BadgeRepository badgeRepository) {
    return new ProfileViewModel(authRepository, trackRepository, imageCacheManager, badgeRepository);
  }
}

/*
 * Creates RoadbookViewModel instances from a single LocationStateHolder provider. The provider is
 * read on every get call, so the holder's scope decides whether several view models share one
 * holder.
 */
package com.velnovan.app.ui.screens.roadbook;

import com.velnovan.app.core.location.LocationStateHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoadbookViewModel_Factory implements Factory<RoadbookViewModel> {
  private final Provider<LocationStateHolder> locationStateProvider;

  public RoadbookViewModel_Factory(Provider<LocationStateHolder> locationStateProvider) {
    this.locationStateProvider = locationStateProvider;
  }

  @Override
  public RoadbookViewModel get() {
    return newInstance(locationStateProvider.get());
  }

  public static RoadbookViewModel_Factory create(
      Provider<LocationStateHolder> locationStateProvider) {
    return new RoadbookViewModel_Factory(locationStateProvider);
  }

  /**
   * Builds the view model from a holder the caller already has; get also builds through here.
   */
  public static RoadbookViewModel newInstance(LocationStateHolder locationState) {
    return new RoadbookViewModel(locationState);
  }
}

package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies GeocodingApi through NetworkModule. The binding takes no dependencies, so one shared factory
 * instance serves every caller.
 */
public final class NetworkModule_ProvideGeocodingApiFactory implements Factory<GeocodingApi> {
  @Override
  public GeocodingApi get() {
    return provideGeocodingApi();
  }

  public static NetworkModule_ProvideGeocodingApiFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GeocodingApi provideGeocodingApi() {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGeocodingApi());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvideGeocodingApiFactory INSTANCE = new NetworkModule_ProvideGeocodingApiFactory();
  }
}

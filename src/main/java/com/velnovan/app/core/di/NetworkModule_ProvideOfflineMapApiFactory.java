/*
 * Supplies an OfflineMapApi for injection: get() asks the stored provider for a Retrofit on each
 * call and passes it to the static provideOfflineMapApi, which builds the api through the
 * NetworkModule singleton.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.OfflineMapApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideOfflineMapApiFactory implements Factory<OfflineMapApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideOfflineMapApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OfflineMapApi get() {
    return provideOfflineMapApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideOfflineMapApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideOfflineMapApiFactory(retrofitProvider);
  }

  /**
   * Static, so callers that already hold a Retrofit can skip the factory; it throws instead of
   * returning null if the module method yields null.
   */
  public static OfflineMapApi provideOfflineMapApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOfflineMapApi(retrofit));
  }
}

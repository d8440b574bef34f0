/*
 * Supplies a ValhallaApi for injection; get() pulls a Retrofit from the provider each time and
 * relays it via the static provideValhallaApi to NetworkModule.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.valhalla.ValhallaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideValhallaApiFactory implements Factory<ValhallaApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideValhallaApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ValhallaApi get() {
    return provideValhallaApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideValhallaApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideValhallaApiFactory(retrofitProvider);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, so a null ValhallaApi is rejected here
   * instead of surfacing later at a use site.
   */
  public static ValhallaApi provideValhallaApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideValhallaApi(retrofit));
  }
}

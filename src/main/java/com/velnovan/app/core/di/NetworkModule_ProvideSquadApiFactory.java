/*
 * Supplies a SquadApi for injection; each get() resolves a Retrofit from the provider and routes
 * it through the static provideSquadApi to the NetworkModule singleton.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.SquadApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSquadApiFactory implements Factory<SquadApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSquadApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SquadApi get() {
    return provideSquadApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideSquadApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSquadApiFactory(retrofitProvider);
  }

  /**
   * Usable directly with an existing Retrofit; a null result from the module fails fast via
   * checkNotNullFromProvides.
   */
  public static SquadApi provideSquadApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSquadApi(retrofit));
  }
}

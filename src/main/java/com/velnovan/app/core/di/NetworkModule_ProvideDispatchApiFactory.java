package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.DispatchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies DispatchApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideDispatchApiFactory implements Factory<DispatchApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideDispatchApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DispatchApi get() {
    return provideDispatchApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideDispatchApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideDispatchApiFactory(retrofitProvider);
  }

  public static DispatchApi provideDispatchApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDispatchApi(retrofit));
  }
}

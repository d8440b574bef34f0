package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.HeartbeatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies HeartbeatApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideHeartbeatApiFactory implements Factory<HeartbeatApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideHeartbeatApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HeartbeatApi get() {
    return provideHeartbeatApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideHeartbeatApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideHeartbeatApiFactory(retrofitProvider);
  }

  public static HeartbeatApi provideHeartbeatApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHeartbeatApi(retrofit));
  }
}

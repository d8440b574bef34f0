package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.BadgeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies BadgeApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideBadgeApiFactory implements Factory<BadgeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideBadgeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BadgeApi get() {
    return provideBadgeApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideBadgeApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBadgeApiFactory(retrofitProvider);
  }

  public static BadgeApi provideBadgeApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBadgeApi(retrofit));
  }
}

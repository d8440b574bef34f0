/*
 * Adapts NetworkModule.provideAnnouncementApi to the Factory interface: a Retrofit from the
 * provider goes to the module object, which creates the AnnouncementApi proxy on it.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.AnnouncementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies AnnouncementApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideAnnouncementApiFactory implements Factory<AnnouncementApi> {
  /**
   * The module method asks for the authenticated Retrofit, so announcement calls carry the bearer
   * token.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAnnouncementApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnnouncementApi get() {
    return provideAnnouncementApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAnnouncementApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAnnouncementApiFactory(retrofitProvider);
  }

  /**
   * Shared by get() and direct callers. Each call creates the proxy afresh through the module
   * method.
   */
  public static AnnouncementApi provideAnnouncementApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAnnouncementApi(retrofit));
  }
}

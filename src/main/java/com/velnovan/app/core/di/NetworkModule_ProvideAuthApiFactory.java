/*
 * Adapts NetworkModule.provideAuthApi, the token-free AuthApi binding, to the Factory interface:
 * get() passes a Retrofit to the module object and returns the proxy.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies AuthApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  /**
   * The module method asks for the token-free Retrofit, so calls through this proxy go out without
   * a bearer header.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAuthApiFactory(retrofitProvider);
  }

  /**
   * The token-carrying AuthApi comes from providePrivateAuthApi instead, not from this method.
   */
  public static AuthApi provideAuthApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthApi(retrofit));
  }
}

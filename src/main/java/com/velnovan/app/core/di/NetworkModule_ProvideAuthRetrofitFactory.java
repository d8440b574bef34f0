package com.velnovan.app.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Supplies Retrofit through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideAuthRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideAuthRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideAuthRetrofit(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideAuthRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideAuthRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideAuthRetrofit(OkHttpClient okHttpClient) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthRetrofit(okHttpClient));
  }
}

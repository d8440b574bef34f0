package com.velnovan.app.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies OkHttpClient through NetworkModule. The binding takes no dependencies, so one shared factory
 * instance serves every caller.
 */
public final class NetworkModule_ProvideBasicOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideBasicOkHttpClient();
  }

  public static NetworkModule_ProvideBasicOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideBasicOkHttpClient() {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBasicOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvideBasicOkHttpClientFactory INSTANCE = new NetworkModule_ProvideBasicOkHttpClientFactory();
  }
}

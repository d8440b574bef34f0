/*
 * Adapts NetworkModule.provideAdminEventApi to the Factory interface: get() takes a Retrofit from
 * its provider and asks the module object to create the API proxy on it.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.repository.AdminEventApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies AdminEventApi through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideAdminEventApiFactory implements Factory<AdminEventApi> {
  /**
   * The factory accepts any Retrofit. The module method asks for the authenticated one, so that is
   * the instance wired in here.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAdminEventApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdminEventApi get() {
    return provideAdminEventApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAdminEventApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAdminEventApiFactory(retrofitProvider);
  }

  /**
   * NetworkModule is a Kotlin object, reached from Java through INSTANCE. A Retrofit passed
   * directly skips the Provider but not the null check.
   */
  public static AdminEventApi provideAdminEventApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAdminEventApi(retrofit));
  }
}

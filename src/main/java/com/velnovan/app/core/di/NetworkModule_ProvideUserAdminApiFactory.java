/*
 * Supplies a UserAdminApi for injection: every get() fetches a Retrofit from the stored provider
 * and passes it to the static provideUserAdminApi, which calls the NetworkModule singleton.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.data.network.api.UserAdminApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideUserAdminApiFactory implements Factory<UserAdminApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideUserAdminApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserAdminApi get() {
    return provideUserAdminApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideUserAdminApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideUserAdminApiFactory(retrofitProvider);
  }

  /**
   * Callable without a factory when a Retrofit is already at hand; checkNotNullFromProvides turns
   * a null module result into an immediate exception.
   */
  public static UserAdminApi provideUserAdminApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideUserAdminApi(retrofit));
  }
}

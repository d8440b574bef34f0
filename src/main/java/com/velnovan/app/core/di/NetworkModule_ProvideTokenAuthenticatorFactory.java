/*
 * Builds a TokenAuthenticator for injection from two dependencies. get() resolves the TokenManager
 * provider first, then the Retrofit provider, and passes both to the static
 * provideTokenAuthenticator. That method delegates to the NetworkModule singleton and refuses a
 * null result. Both providers are consulted again on every get(), so this factory never keeps a
 * resolved value itself.
 */
package com.velnovan.app.core.di;

import com.velnovan.app.core.auth.TokenAuthenticator;
import com.velnovan.app.core.auth.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideTokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideTokenAuthenticatorFactory(Provider<TokenManager> tokenManagerProvider,
      Provider<Retrofit> retrofitProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TokenAuthenticator get() {
    return provideTokenAuthenticator(tokenManagerProvider.get(), retrofitProvider.get());
  }

  public static NetworkModule_ProvideTokenAuthenticatorFactory create(
      Provider<TokenManager> tokenManagerProvider, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideTokenAuthenticatorFactory(tokenManagerProvider, retrofitProvider);
  }

  /**
   * Takes dependencies that are already resolved, so it can be called without a factory instance;
   * argument order is token manager first, Retrofit second, and an exception is thrown if the
   * module returns null.
   */
  public static TokenAuthenticator provideTokenAuthenticator(TokenManager tokenManager,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTokenAuthenticator(tokenManager, retrofit));
  }
}

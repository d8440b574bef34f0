package com.velnovan.app.core.di;

import com.velnovan.app.core.auth.TokenAuthenticator;
import com.velnovan.app.core.auth.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies OkHttpClient through NetworkModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class NetworkModule_ProvideAuthenticatedOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public NetworkModule_ProvideAuthenticatedOkHttpClientFactory(Provider<TokenManager> tokenManagerProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideAuthenticatedOkHttpClient(tokenManagerProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvideAuthenticatedOkHttpClientFactory create(Provider<TokenManager> tokenManagerProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetworkModule_ProvideAuthenticatedOkHttpClientFactory(tokenManagerProvider, tokenAuthenticatorProvider);
  }

  public static OkHttpClient provideAuthenticatedOkHttpClient(TokenManager tokenManager, TokenAuthenticator tokenAuthenticator) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthenticatedOkHttpClient(tokenManager, tokenAuthenticator));
  }
}

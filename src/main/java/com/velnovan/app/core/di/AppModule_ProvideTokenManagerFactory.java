/*
 * Adapts AppModule.provideTokenManager to the Factory interface: a Context goes in and a
 * TokenManager comes out after the null check. NetworkModule's createManual functions build a
 * TokenManager of their own and do not go through this factory.
 */
package com.velnovan.app.core.di;

import android.content.Context;

import com.velnovan.app.core.auth.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TokenManager through AppModule. Nothing is cached here, so every get() resolves the
 * providers again.
 */
public final class AppModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  /**
   * Asked for the Context only inside get().
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideTokenManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    return provideTokenManager(contextProvider.get());
  }

  public static AppModule_ProvideTokenManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideTokenManagerFactory(contextProvider);
  }

  /**
   * Shared by get() and direct callers, so both get the same null check.
   */
  public static TokenManager provideTokenManager(Context context) {
    // A null from the module method becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTokenManager(context));
  }
}

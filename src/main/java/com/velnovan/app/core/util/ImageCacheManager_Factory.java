/*
 * Supplies ImageCacheManager instances. Each get() reads a Context and a TokenManager from its two
 * providers and hands them to newInstance, which calls the constructor with the context first and
 * the token manager second. The static create() is a plain wrapper over the constructor.
 */
package com.velnovan.app.core.util;

import android.content.Context;

import com.velnovan.app.core.auth.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageCacheManager_Factory implements Factory<ImageCacheManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ImageCacheManager_Factory(Provider<Context> contextProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.contextProvider = contextProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ImageCacheManager get() {
    // Provider order matches the constructor's parameter order, and because the two types differ,
    // swapping them would not compile.
    return newInstance(contextProvider.get(), tokenManagerProvider.get());
  }

  public static ImageCacheManager_Factory create(Provider<Context> contextProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ImageCacheManager_Factory(contextProvider, tokenManagerProvider);
  }

  public static ImageCacheManager newInstance(Context context, TokenManager tokenManager) {
    return new ImageCacheManager(context, tokenManager);
  }
}

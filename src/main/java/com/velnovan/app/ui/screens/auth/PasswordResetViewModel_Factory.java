/*
 * Supplies PasswordResetViewModel objects for injection. It holds an AuthRepository provider and,
 * on each get(), resolves it and passes the repository to newInstance, which builds a fresh view
 * model.
 */
package com.velnovan.app.ui.screens.auth;

import com.velnovan.app.core.data.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordResetViewModel_Factory implements Factory<PasswordResetViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public PasswordResetViewModel_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PasswordResetViewModel get() {
    // Resolution happens per call, so the factory itself stores no repository, only the provider.
    return newInstance(authRepositoryProvider.get());
  }

  public static PasswordResetViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new PasswordResetViewModel_Factory(authRepositoryProvider);
  }

  public static PasswordResetViewModel newInstance(AuthRepository authRepository) {
    return new PasswordResetViewModel(authRepository);
  }
}

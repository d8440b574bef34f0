/*
 * Builds UserManagementViewModel objects for dependency injection. The repository provider is kept
 * from construction, and each get() call pulls a repository from it and passes it to newInstance,
 * so every call returns a new view model.
 */
package com.velnovan.app.ui.screens.admin.users;

import com.velnovan.app.core.data.repository.UserAdminRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManagementViewModel_Factory implements Factory<UserManagementViewModel> {
  private final Provider<UserAdminRepository> repositoryProvider;

  public UserManagementViewModel_Factory(Provider<UserAdminRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UserManagementViewModel get() {
    // The repository is fetched at call time rather than at construction, so whatever the provider
    // returns at this moment is what the view model gets.
    return newInstance(repositoryProvider.get());
  }

  public static UserManagementViewModel_Factory create(
      Provider<UserAdminRepository> repositoryProvider) {
    return new UserManagementViewModel_Factory(repositoryProvider);
  }

  public static UserManagementViewModel newInstance(UserAdminRepository repository) {
    return new UserManagementViewModel(repository);
  }
}

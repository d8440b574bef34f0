/*
 * Builds an AdminEventViewModel from one AdminEventRepository. get() asks the stored provider for
 * the repository each time and hands it to newInstance, so every call returns a new view model.
 */
package com.velnovan.app.ui.screens.admin;

import com.velnovan.app.core.data.repository.AdminEventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminEventViewModel_Factory implements Factory<AdminEventViewModel> {
  private final Provider<AdminEventRepository> adminEventRepositoryProvider;

  public AdminEventViewModel_Factory(
      Provider<AdminEventRepository> adminEventRepositoryProvider) {
    this.adminEventRepositoryProvider = adminEventRepositoryProvider;
  }

  @Override
  public AdminEventViewModel get() {
    return newInstance(adminEventRepositoryProvider.get());
  }

  public static AdminEventViewModel_Factory create(
      Provider<AdminEventRepository> adminEventRepositoryProvider) {
    return new AdminEventViewModel_Factory(adminEventRepositoryProvider);
  }

  /**
   * This is the one place that calls the AdminEventViewModel constructor. get() and any direct
   * caller both pass through it.
   */
  public static AdminEventViewModel newInstance(AdminEventRepository adminEventRepository) {
    return new AdminEventViewModel(adminEventRepository);
  }
}

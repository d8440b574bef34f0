/*
 * Creates AnnouncementManagerViewModel instances. get() takes a fresh AnnouncementRepository from
 * the stored provider on each call and passes it to newInstance, so no view model is shared
 * between calls.
 */
package com.velnovan.app.ui.screens.admin.announcements;

import com.velnovan.app.core.data.repository.AnnouncementRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnnouncementManagerViewModel_Factory implements Factory<AnnouncementManagerViewModel> {
  private final Provider<AnnouncementRepository> repositoryProvider;

  public AnnouncementManagerViewModel_Factory(
      Provider<AnnouncementRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AnnouncementManagerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AnnouncementManagerViewModel_Factory create(
      Provider<AnnouncementRepository> repositoryProvider) {
    return new AnnouncementManagerViewModel_Factory(repositoryProvider);
  }

  /**
   * Shared by get() and by callers that already hold a repository. It is the one place that calls
   * the constructor.
   */
  public static AnnouncementManagerViewModel newInstance(AnnouncementRepository repository) {
    return new AnnouncementManagerViewModel(repository);
  }
}

/*
 * Creates MapLabViewModel objects for dependency injection from an offline map repository, an
 * offline map downloader and an Android Context. The three providers are stored at construction.
 * Each get() resolves them in that order and hands the values to newInstance, which calls the view
 * model constructor, so every call yields a new view model.
 */
package com.velnovan.app.ui.screens.offline;

import android.content.Context;

import com.velnovan.app.core.data.map.OfflineMapDownloader;
import com.velnovan.app.core.data.repository.OfflineMapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapLabViewModel_Factory implements Factory<MapLabViewModel> {
  private final Provider<OfflineMapRepository> repositoryProvider;

  private final Provider<OfflineMapDownloader> downloaderProvider;

  /**
   * The Context comes from its provider like the other two dependencies. Which Context is bound is
   * decided by the injection graph, not by this factory.
   */
  private final Provider<Context> contextProvider;

  public MapLabViewModel_Factory(Provider<OfflineMapRepository> repositoryProvider,
      Provider<OfflineMapDownloader> downloaderProvider, Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloaderProvider = downloaderProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MapLabViewModel get() {
    // All three providers are resolved on each call, in parameter order: repository, downloader,
    // context.
    return newInstance(repositoryProvider.get(), downloaderProvider.get(), contextProvider.get());
  }

  public static MapLabViewModel_Factory create(Provider<OfflineMapRepository> repositoryProvider,
      Provider<OfflineMapDownloader> downloaderProvider, Provider<Context> contextProvider) {
    return new MapLabViewModel_Factory(repositoryProvider, downloaderProvider, contextProvider);
  }

  public static MapLabViewModel newInstance(OfflineMapRepository repository,
      OfflineMapDownloader downloader, Context context) {
    return new MapLabViewModel(repository, downloader, context);
  }
}

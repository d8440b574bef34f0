/*
 * Hooks AnnouncementManagerViewModel into Hilt's view model lookup. One binding adds it as a
 * ViewModel under its class key in ViewModelComponent, and a second puts the same key into the key
 * set of ActivityRetainedComponent.
 */
package com.velnovan.app.ui.screens.admin.announcements;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AnnouncementManagerViewModel_HiltModules {
  private AnnouncementManagerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(AnnouncementManagerViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(AnnouncementManagerViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(AnnouncementManagerViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}

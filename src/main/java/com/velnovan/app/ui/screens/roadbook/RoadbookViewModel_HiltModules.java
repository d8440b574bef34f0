/*
 * Makes RoadbookViewModel available through Hilt's view-model map. The binds module, installed per
 * view model, puts the concrete view model under its class key. The key module, installed at
 * activity-retained scope, records that the key exists.
 */
package com.velnovan.app.ui.screens.roadbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RoadbookViewModel_HiltModules {
  private RoadbookViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The abstract method has no body; Dagger uses its parameter as the bound value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RoadbookViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RoadbookViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key matters here; the returned true is a placeholder entry in the key set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RoadbookViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}

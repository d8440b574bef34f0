/*
 * Registers MapLabViewModel for Hilt view model creation. BindsModule binds the injected instance
 * into the ViewModel map of the view model component, keyed lazily by class. KeyModule contributes
 * a true entry under that same key in the activity-retained component, so the class appears in the
 * key set Hilt consults.
 */
package com.velnovan.app.ui.screens.offline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MapLabViewModel_HiltModules {
  private MapLabViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MapLabViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MapLabViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MapLabViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}

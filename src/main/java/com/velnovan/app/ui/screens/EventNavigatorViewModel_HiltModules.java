/*
 * Registers EventNavigatorViewModel with Hilt's view model lookup in two halves. BindsModule, in
 * the view model component, puts the instance into the map of ViewModel objects keyed by its
 * class. KeyModule, in the activity-retained component, adds that class to the key set.
 */
package com.velnovan.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventNavigatorViewModel_HiltModules {
  /**
   * Private so the outer class is never instantiated; only its nested modules are used.
   */
  private EventNavigatorViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * LazyClassKey keys the entry by class name rather than by a class literal, so the class need
     * not be loaded until the entry is used.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EventNavigatorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EventNavigatorViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventNavigatorViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}

/*
 * Ties EventsViewModel into Hilt. BindsModule maps the class key to the view model instance inside
 * the view model component, while KeyModule records the same key in the activity-retained
 * component's key set. Both use the same LazyClassKey, so the two entries line up.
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

public final class EventsViewModel_HiltModules {
  private EventsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EventsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EventsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The key here must equal the one on binds() above, since the key set and the binding map are
     * matched by class.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EventsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}

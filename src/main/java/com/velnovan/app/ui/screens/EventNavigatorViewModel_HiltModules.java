package com.velnovan.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventNavigatorViewModel_HiltModules {
  private EventNavigatorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers this ViewModel in the ViewModel map under its own class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EventNavigatorViewModel.class)
    public abstract ViewModel binds(EventNavigatorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true and carries no data. Only the presence of this class key in the map
     * matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EventNavigatorViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

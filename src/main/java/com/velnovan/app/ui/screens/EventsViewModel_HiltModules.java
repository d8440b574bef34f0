package com.velnovan.app.ui.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventsViewModel_HiltModules {
  private EventsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers EventsViewModel in the ViewModel map, keyed by its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EventsViewModel.class)
    public abstract ViewModel binds(EventsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true. The class key's presence is what signals that this ViewModel is
     * injectable.
     */
    @Provides
    @IntoMap
    @LazyClassKey(EventsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

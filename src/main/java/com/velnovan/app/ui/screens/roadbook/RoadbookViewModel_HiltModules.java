package com.velnovan.app.ui.screens.roadbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RoadbookViewModel_HiltModules {
  private RoadbookViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds RoadbookViewModel to the ViewModel map under its class key. The lazy key defers loading
     * the class until it is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RoadbookViewModel.class)
    public abstract ViewModel binds(RoadbookViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records that RoadbookViewModel has a map entry. The value returned is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(RoadbookViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

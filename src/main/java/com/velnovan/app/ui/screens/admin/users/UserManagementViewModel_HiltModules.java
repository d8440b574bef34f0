package com.velnovan.app.ui.screens.admin.users;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two module bindings that register UserManagementViewModel in the ViewModel maps.
 */
public final class UserManagementViewModel_HiltModules {
  private UserManagementViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts this view model into the ViewModel map under its class key, so a lookup by class can
     * create it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(UserManagementViewModel.class)
    public abstract ViewModel binds(UserManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds an entry under the same class key; the constant true only records that the key is
     * present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(UserManagementViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

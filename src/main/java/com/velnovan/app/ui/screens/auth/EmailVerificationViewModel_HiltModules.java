package com.velnovan.app.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two module bindings that register EmailVerificationViewModel in the ViewModel maps.
 */
public final class EmailVerificationViewModel_HiltModules {
  private EmailVerificationViewModel_HiltModules() {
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
    @LazyClassKey(EmailVerificationViewModel.class)
    public abstract ViewModel binds(EmailVerificationViewModel vm);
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
    @LazyClassKey(EmailVerificationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}

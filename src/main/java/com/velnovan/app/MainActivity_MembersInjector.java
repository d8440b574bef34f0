/*
 * Fills MainActivity's infamousCopilot field from a Provider. injectMembers fetches one instance
 * per call and passes it to the static setter. Component code can also call that setter directly
 * with an instance it already holds.
 */
package com.velnovan.app;

import com.velnovan.app.core.copilot.InfamousCopilot;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<InfamousCopilot> infamousCopilotProvider;

  public MainActivity_MembersInjector(Provider<InfamousCopilot> infamousCopilotProvider) {
    this.infamousCopilotProvider = infamousCopilotProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<InfamousCopilot> infamousCopilotProvider) {
    return new MainActivity_MembersInjector(infamousCopilotProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectInfamousCopilot(instance, infamousCopilotProvider.get());
  }

  public static void injectInfamousCopilot(MainActivity instance,
      InfamousCopilot infamousCopilot) {
    // This is a plain field write from the same package, so the field must not be private.
    // Whatever value is passed, null included, is stored as given.
    instance.infamousCopilot = infamousCopilot;
  }
}

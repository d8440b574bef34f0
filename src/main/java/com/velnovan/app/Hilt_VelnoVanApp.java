/*
 * Application base that owns the app's singleton Dagger component. componentManager() and
 * generatedComponent() hand that component to any code that asks through
 * GeneratedComponentManagerHolder, and VelnoVanApp itself is injected from it once.
 */
package com.velnovan.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * What the Hilt Gradle plugin would generate for @HiltAndroidApp class VelnoVanApp: builds the
 * singleton component on first use and injects the application before super.onCreate() returns.
 */
public abstract class Hilt_VelnoVanApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier builds the component only on the first generatedComponent() call, and binds this
   * application as the context of the application context module.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerVelnoVanApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_VelnoVanApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate(), so injected fields are already set for anything
    // that super.onCreate() triggers.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // Every call after the first does nothing.
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but it is safe: VelnoVanApp is the only subclass.
      ((VelnoVanApp_GeneratedInjector) generatedComponent()).injectVelnoVanApp(UnsafeCasts.<VelnoVanApp>unsafeCast(this));
    }
  }
}

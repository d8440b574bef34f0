/*
 * Creates LocationStateHolder instances that need no dependencies. create() hands out one shared
 * factory, which a nested holder class initialises lazily on first use. get() still builds a new
 * LocationStateHolder on every call.
 */
package com.velnovan.app.core.location;

import dagger.internal.Factory;

public final class LocationStateHolder_Factory implements Factory<LocationStateHolder> {
  @Override
  public LocationStateHolder get() {
    return newInstance();
  }

  public static LocationStateHolder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocationStateHolder newInstance() {
    return new LocationStateHolder();
  }

  private static final class InstanceHolder {
    private static final LocationStateHolder_Factory INSTANCE = new LocationStateHolder_Factory();
  }
}

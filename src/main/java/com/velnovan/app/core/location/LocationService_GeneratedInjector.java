/*
 * Declares a single method that accepts a LocationService whose members are to be injected.
 */
package com.velnovan.app.core.location;

public interface LocationService_GeneratedInjector {
  void injectLocationService(LocationService locationService);
}

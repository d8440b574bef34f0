package com.velnovan.app;

public interface VelnoVanApp_GeneratedInjector {
  /**
   * Implemented by SingletonC, so VelnoVanApp is injected from the application-wide component.
   */
  void injectVelnoVanApp(VelnoVanApp velnoVanApp);
}

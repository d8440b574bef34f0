/*
 * Exposes WeatherModule's OpenMeteoService binding as a Factory with no inputs, so one shared
 * factory object, held in a holder class that loads on first use, serves every caller of create().
 */
package com.velnovan.app.di;

import com.velnovan.app.core.data.network.api.weather.OpenMeteoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeatherModule_ProvideOpenMeteoServiceFactory implements Factory<OpenMeteoService> {
  @Override
  public OpenMeteoService get() {
    return provideOpenMeteoService();
  }

  public static WeatherModule_ProvideOpenMeteoServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OpenMeteoService provideOpenMeteoService() {
    // Delegates to the WeatherModule singleton and throws if that method returns null, since a
    // provides method may not yield null here.
    return Preconditions.checkNotNullFromProvides(WeatherModule.INSTANCE.provideOpenMeteoService());
  }

  private static final class InstanceHolder {
    private static final WeatherModule_ProvideOpenMeteoServiceFactory INSTANCE = new WeatherModule_ProvideOpenMeteoServiceFactory();
  }
}

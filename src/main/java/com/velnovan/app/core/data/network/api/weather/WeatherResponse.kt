/*
 * Top-level shape of the forecast reply, split into current and hourly parts.
 */
package com.velnovan.app.core.data.network.api.weather

data class WeatherResponse(
    val current: CurrentWeather,
    val hourly: HourlyWeather
)

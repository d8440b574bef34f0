/*
 * Declares one Retrofit GET whose reply Gson maps into WeatherResponse.
 */
package com.velnovan.app.core.data.network.api.weather

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Open-Meteo forecast: current conditions and the next 24 hourly values at one position.
 */
interface OpenMeteoService {
    /**
     * Callers normally pass only lat and lon, so the defaults fix the fields. A field dropped from
     * the hourly list arrives as null in HourlyWeather, so the list and its names must change
     * together.
     */
    @GET("v1/forecast")
    suspend fun getWeather(
        @Query("latitude") lat: Double,
        @Query("longitude") lon: Double,
        @Query("current") current: String = "temperature_2m,relative_humidity_2m,weather_code,wind_speed_10m,wind_direction_10m",
        @Query("hourly") hourly: String = "temperature_2m,precipitation_probability,weather_code,wind_speed_10m",
        @Query("forecast_hours") forecastHours: Int = 24
    ): WeatherResponse
}

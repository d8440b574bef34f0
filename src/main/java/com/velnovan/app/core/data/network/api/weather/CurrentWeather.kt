package com.velnovan.app.core.data.network.api.weather

import com.google.gson.annotations.SerializedName

/**
 * Temperature in °C, wind speed in km/h, wind direction in degrees, humidity in %.
 */
data class CurrentWeather(
    @SerializedName("temperature_2m") val temperature: Double,
    @SerializedName("weather_code") val weatherCode: Int,
    @SerializedName("wind_speed_10m") val windSpeed: Double,
    @SerializedName("wind_direction_10m") val windDirection: Int,
    @SerializedName("relative_humidity_2m") val humidity: Int
)

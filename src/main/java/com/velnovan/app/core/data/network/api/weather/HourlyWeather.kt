package com.velnovan.app.core.data.network.api.weather

import com.google.gson.annotations.SerializedName

/**
 * Parallel lists, read together by index: time[i] is the hour of temperatures[i] and so on.
 */
data class HourlyWeather(
    val time: List<String>,
    @SerializedName("temperature_2m") val temperatures: List<Double>,
    @SerializedName("precipitation_probability") val precipitationProbability: List<Int>,
    @SerializedName("weather_code") val weatherCodes: List<Int>,
    @SerializedName("wind_speed_10m") val windSpeeds: List<Double>
)

/*
 * Holds what the weather screen shows: a set of current readings plus hourly series.
 */
package com.velnovan.app.ui.screens.weather

/**
 * Hourly lists line up by index, and their empty defaults let a state hold current readings alone.
 */
data class WeatherUiState(
    val temperature: Double,
    val weatherCode: Int,
    val windSpeed: Double,
    val windDirection: Int,
    val humidity: Int,
    val rainProbability: Int,
    val hourlyTimes: List<String> = emptyList(),
    val hourlyTemps: List<Double> = emptyList(),
    val hourlyRainProbs: List<Int> = emptyList(),
    val hourlyWindSpeeds: List<Double> = emptyList(),
    val hourlyWeatherCodes: List<Int> = emptyList()
)

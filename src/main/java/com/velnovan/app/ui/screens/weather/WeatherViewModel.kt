/*
 * Loads weather for a coordinate pair through the repository and publishes it as a WeatherUiState
 * on a state flow that starts as null. fetchCurrentLocationWeather passes the first location it
 * receives to fetchWeather. fetchWeather runs the repository call in its own coroutine and maps a
 * successful response into the UI state, cutting each hourly series to 24 entries. A failed call
 * leaves the previous state in place.
 */
package com.velnovan.app.ui.screens.weather

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.repository.WeatherRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WeatherViewModel @Inject constructor(
    private val weatherRepository: WeatherRepository,
    private val locationProvider: LocationProvider
) : ViewModel() {

    /**
     * Null until the first successful fetch; after that, a failed fetch keeps the last value.
     */
    private val _weatherState = MutableStateFlow<WeatherUiState?>(null)
    val weatherState: StateFlow<WeatherUiState?> = _weatherState.asStateFlow()

    fun fetchCurrentLocationWeather() {
        // The thrown exception cancels only this collector coroutine. fetchWeather has already
        // launched its own job in viewModelScope, so that request keeps running.
        viewModelScope.launch {
            // Fetch weather for the first emitted location only.
            locationProvider.locationUpdates.collect { location ->
                fetchWeather(location.latitude, location.longitude)
                // Stop collecting further updates by cancelling this coroutine.
                throw CancellationException("Got location")
            }
        }
    }

    /**
     * Each call launches a separate coroutine, so with overlapping calls the one that finishes
     * last sets the state.
     */
    fun fetchWeather(lat: Double, lon: Double) {
        viewModelScope.launch {
            val result = weatherRepository.getWeather(lat, lon)
            if (result.isSuccess) {
                // If the probabilities are [10, 40, 70], take(2) gives [10, 40] and
                // rainProbability is 40; an empty list gives 0.
                val data = result.getOrThrow()

                // Max rain probability over the first 2 hourly entries
                val rainProb = data.hourly.precipitationProbability.take(2).maxOrNull() ?: 0

                // take(24) cuts each hourly list on its own, so lists of unequal length stay
                // unequal.
                _weatherState.value = WeatherUiState(
                    temperature = data.current.temperature,
                    weatherCode = data.current.weatherCode,
                    windSpeed = data.current.windSpeed,
                    windDirection = data.current.windDirection,
                    humidity = data.current.humidity,
                    rainProbability = rainProb,
                    hourlyTimes = data.hourly.time.take(24),
                    hourlyTemps = data.hourly.temperatures.take(24),
                    hourlyRainProbs = data.hourly.precipitationProbability.take(24),
                    hourlyWindSpeeds = data.hourly.windSpeeds.take(24),
                    hourlyWeatherCodes = data.hourly.weatherCodes.take(24)
                )
            }
        }
    }
}

/*
 * Runs the injected weather service call on the IO dispatcher and wraps the outcome in a Result,
 * so any thrown Exception comes back as a failure instead of propagating.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.weather.OpenMeteoService
import com.velnovan.app.core.data.network.api.weather.WeatherResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One shared instance serves every injection point, and callers must check the returned Result for
 * success or failure.
 */
@Singleton
class WeatherRepository @Inject constructor(
    private val openMeteoService: OpenMeteoService,
) {
    suspend fun getWeather(lat: Double, lon: Double): Result<WeatherResponse> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(openMeteoService.getWeather(lat, lon))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}

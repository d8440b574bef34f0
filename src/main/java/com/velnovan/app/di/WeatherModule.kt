/*
 * Supplies one singleton Retrofit client for the Open-Meteo service, with Gson decoding the JSON
 * responses.
 */
package com.velnovan.app.di

import com.velnovan.app.core.data.network.api.weather.OpenMeteoService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object WeatherModule {

    /** JVM system property that replaces the Open-Meteo base URL (with its trailing '/'). */
    const val WEATHER_BASE_URL_PROPERTY = "velnovan.weather.baseUrl"

    const val DEFAULT_WEATHER_BASE_URL = "https://api.open-meteo.com/"

    @Provides
    @Singleton
    fun provideOpenMeteoService(): OpenMeteoService {
        // The system property wins over the default when set. Retrofit throws
        // IllegalArgumentException for a base URL that lacks a trailing '/'.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(WEATHER_BASE_URL_PROPERTY) ?: DEFAULT_WEATHER_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(OpenMeteoService::class.java)
    }
}

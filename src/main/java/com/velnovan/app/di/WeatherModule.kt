package com.velnovan.app.di

import com.velnovan.app.core.data.network.api.weather.OpenMeteoService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object WeatherModule {

    @Provides
    @Singleton
    fun provideOpenMeteoService(): OpenMeteoService {
        // Retrofit is built once per graph under @Singleton; the base URL needs its trailing slash
        // for relative endpoint paths.
        return Retrofit.Builder()
            .baseUrl("https://api.open-meteo.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(OpenMeteoService::class.java)
    }
}

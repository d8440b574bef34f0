/*
 * Retrofit interface for free-text place search against the Photon service.
 */
package com.velnovan.app.core.data.network.api.geocoding

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Photon geocoder search. A null lat or lon is left out of the query, so results are then not
 * biased towards a position.
 */
interface GeocodingApi {
    /**
     * The path is relative to the base URL of the Retrofit that creates this interface.
     */
    @GET("api/")
    suspend fun search(
        @Query("q") query: String,
        @Query("lat") lat: Double? = null,
        @Query("lon") lon: Double? = null
    ): PhotonResponse
}

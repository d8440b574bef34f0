/*
 * Runs a geocoding search on Dispatchers.IO and returns the response's features. The optional lat
 * and lon pass straight through. Any exception is printed and becomes an empty list, so callers
 * see no results rather than an error.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi
import com.velnovan.app.core.data.network.api.geocoding.PhotonFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeocodingRepository(private val api: GeocodingApi) {
    
    suspend fun search(query: String, lat: Double? = null, lon: Double? = null): List<PhotonFeature> = withContext(Dispatchers.IO) {
        try {
            val response = api.search(query, lat, lon)
            response.features
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}

/*
 * A single suspending Retrofit POST to maps/extract/ that sends the request as its body.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.POST

interface OfflineMapApi {
    @POST("maps/extract/")
    suspend fun extractMap(@Body request: ExtractMapRequest): ExtractMapResponse
}

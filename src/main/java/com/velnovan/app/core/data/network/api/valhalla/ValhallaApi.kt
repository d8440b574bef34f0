/*
 * Retrofit route request: locations and a costing profile go out, and a ValhallaResponse comes
 * back.
 */
package com.velnovan.app.core.data.network.api.valhalla

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Routing goes through the app's backend, which proxies the routing engine; it is carried by the
 * authenticated Retrofit.
 */
interface ValhallaApi {
    @POST("route/")
    suspend fun getRoute(@Body request: ValhallaRequest): ValhallaResponse
}

/*
 * Builds Valhalla route requests from coordinates and sends them through ValhallaApi on the IO
 * dispatcher. The GeoPoint overload of getRoute delegates to the coordinate overload.
 * getRouteWithWaypoints builds a longer location list into the same request type.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.data.network.api.valhalla.ValhallaApi
import com.velnovan.app.core.data.network.api.valhalla.ValhallaLocation
import com.velnovan.app.core.data.network.api.valhalla.ValhallaRequest
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.osmdroid.util.GeoPoint

@Singleton
class ValhallaRepository @Inject constructor(
    private val api: ValhallaApi
) {
    /**
     * The call runs on the IO dispatcher; a failure of the API is thrown to the caller, which
     * shows its message.
     */
    suspend fun getRoute(
        startLat: Double,
        startLon: Double,
        endLat: Double,
        endLon: Double,
        costing: String = "fastest"
    ): ValhallaResponse? = withContext(Dispatchers.IO) {
        // Locations are sent in order, start first and end second, which sets the direction of the
        // route.
        val request = ValhallaRequest(
            locations = listOf(
                ValhallaLocation(startLat, startLon),
                ValhallaLocation(endLat, endLon)
            ),
            costing = costing
        )
        api.getRoute(request)
    }

    /**
     * Unpacks each GeoPoint into latitude and longitude, and relies on the coordinate overload to
     * switch to IO.
     */
    suspend fun getRoute(
        start: GeoPoint,
        end: GeoPoint,
        costing: String = "fastest"
    ): ValhallaResponse? = getRoute(start.latitude, start.longitude, end.latitude, end.longitude, costing)

    suspend fun getRouteWithWaypoints(
        origin: GeoPoint,
        destination: GeoPoint,
        waypoints: List<GeoPoint>,
        costing: String = "fastest"
    ): ValhallaResponse? = withContext(Dispatchers.IO) {
        // Origin comes first, then each waypoint in list order, then the destination. With no
        // waypoints this becomes the same two-point request that getRoute sends.
        val allPoints = buildList {
            add(ValhallaLocation(origin.latitude, origin.longitude))
            waypoints.forEach { wp ->
                add(ValhallaLocation(wp.latitude, wp.longitude))
            }
            add(ValhallaLocation(destination.latitude, destination.longitude))
        }
        val request = ValhallaRequest(
            locations = allPoints,
            costing = costing
        )
        api.getRoute(request)
    }
}

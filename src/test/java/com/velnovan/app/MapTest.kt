/*
 * Checks the explorer map reached from Home's 'Mapa' button. Friends' live positions must appear
 * in the map's markers source, and a long press must lead to a route that the app requests from
 * the backend and draws. openMap signs in, runs its callback, grants location, launches, advances
 * the Compose clock and opens the map. map() finds the MapView in the activity's views, and
 * source() reads a GeoJSON source back as text.
 */
package com.velnovan.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.velnovan.backend.Heartbeat
import com.velnovan.backend.User
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 13: the explorer map, from Home's bottom bar. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()
    /**
     * A getter, so each use reads the current backend's state.
     */
    private val state get() = AppTestSupport.backend.state
    /**
     * Set when openMap launches the activity; map() reads it.
     */
    private var activity: Activity? = null

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * before runs after sign-in and before launch, so the users, friendships and heartbeats it
     * adds exist when the app first starts.
     */
    private fun openMap(username: String, before: (User) -> Unit = {}) = AppTestSupport.signIn(username).also {
        before(it)
        shadowOf(AppTestSupport.context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AppTestSupport.launch().onActivity { activity = it }
        compose.mainClock.advanceTimeBy(7_000)
        waitFor("Central de Mando")
        compose.onNodeWithText("Mapa").performClick()
        waitFor("Rastro")
    }

    private fun map(): MapLibreMap {
        // Depth-first search of the view tree for the first MapView.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var map: MapLibreMap? = null
        // map is read straight after getMapAsync, so this depends on the callback having already
        // run; if not, map!! throws.
        find(activity!!.window.decorView)!!.getMapAsync { map = it }
        return map!!
    }

    /**
     * Waits for idle, then returns the source's GeoJSON as JSON text, or null if the style or
     * source is missing.
     */
    private fun source(id: String): String? { compose.waitForIdle(); return map().style?.getSourceAs<GeoJsonSource>(id)?.getGeoJson()?.toJson() }

    @Test
    fun friendsWhoShareAreShownOnTheMap() {
        // The friend allows live tracking, and the friendship is written on both sides.
        val friend = state.createUser("mapf1b").apply { allowLiveTracking = true }
        openMap("mapf1") { rider ->
            synchronized(state) {
                rider.friends += friend.id; friend.friends += rider.id
                // Places the friend at 40.42, -3.7 with a current timestamp. The markers source
                // should then contain the friend's name and that longitude.
                state.heartbeats[friend.id] = Heartbeat(friend.id, 40.42, -3.7, 90f, "bike", System.currentTimeMillis())
            }
        }
        compose.waitUntil(10_000) { source("markers-source")?.contains("mapf1b") == true }
        assertTrue(source("markers-source")!!.contains("-3.7"))
    }

    @Test
    fun longPressRoutesFromHere() {
        openMap("mapf2")
        val lm = AppTestSupport.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A fix at 40.4, -3.7 gives the rider a position for the route's start.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.4; longitude = -3.7; accuracy = 5f; time = System.currentTimeMillis() })
        compose.waitForIdle()
        // Long press on a point 0.05° north and 0.05° east of the rider.
        map().performLongClick(LatLng(40.45, -3.65))
        waitFor("¿Ir hasta aquí?")
        // Enabled once the rider's position has reached the screen.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Calcular ruta") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Calcular ruta").performClick()
        waitFor("Borrar ruta")
        // The style loads off the main thread and is applied on it: let the main looper run inside the wait.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); map().style?.getLayer("route-layer") != null }
        // The backend's request log shows the route was asked for at its route endpoint.
        assertTrue(state.requests.any { it.startsWith("POST /api/route/") })
    }
}

/*
 * Tests live position and squads from the ride screen's social sheet, using RideDriver to open the
 * ride screen, push GPS fixes and wait. The backend state is changed directly to add members and
 * heartbeats, always under synchronized(state). The app's view of that state is checked on screen
 * or through the markers GeoJSON read from the map. Squad polling runs on Android's main looper,
 * so those waits idle it 3 s at a time.
 */
package com.velnovan.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onAllNodesWithText
import com.velnovan.backend.Heartbeat
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import com.velnovan.backend.Squad
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.sources.GeoJsonSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 13: live position and squads, from the ride screen's social sheet. */
@RunWith(RobolectricTestRunner::class)
class SquadTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()
    /**
     * A getter, so each use reads the current backend's state.
     */
    private val state get() = AppTestSupport.backend.state

    /**
     * Opens Tools, then Social, and returns once the sheet's title shows.
     */
    private fun openSocial(user: String): RideDriver = RideDriver(compose).open(user).also {
        compose.onNodeWithContentDescription("Tools").performClick()
        it.see("Social")
        compose.onNodeWithText("Social").performClick()
        it.see("Social Squad")
    }

    private fun createSquad(ride: RideDriver, user: String): Squad {
        compose.onNodeWithText("Create or Join a Squad").performScrollTo().performClick()
        // A squad code appearing on the sheet shows the squad has been created.
        ride.see("Código:", substring = true)
        // The rider is stored as "ride_" followed by the given name. single throws unless exactly
        // one squad holds that rider.
        return synchronized(state) { state.squads.single { state.user("ride_$user")!!.id in it.members } }
    }

    /** The markers the ride screen's map stand-in holds, as GeoJSON. */
    private fun markers(ride: RideDriver): String? {
        // Depth-first search of the view tree for the first MapView.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var map: MapLibreMap? = null
        // The map!! below expects getMapAsync to have called back before onActivity returns.
        ride.scenario.onActivity { find(it.window.decorView)!!.getMapAsync { m -> map = m } }
        // Null if the style or the "markers-source" source is not there yet; the waits treat null
        // as not yet.
        return map!!.style?.getSourceAs<GeoJsonSource>("markers-source")?.getGeoJson()?.toJson()
    }

    @Test
    fun liveTrackingSendsHeartbeats() {
        val ride = openSocial("sq1")
        // Live tracking is turned on before the fix, so that fix is sent as a heartbeat.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Live Tracking"))).performClick()
        ride.fix(40.41, -3.70)
        // Waits for the heartbeat stored for the rider to carry the fix's latitude.
        ride.waitUntil { synchronized(state) { state.heartbeats[state.user("ride_sq1")!!.id] }?.lat == 40.41 }
        // The sheet stands on a window of its own over the ride screen; "Cerrar" takes it away.
        compose.onNode(hasText("Social Squad") and hasAnyAncestor(isDialog())).assertExists()
        compose.onNodeWithContentDescription("Cerrar").performClick()
        // The sheet is gone once no node shows its title.
        ride.waitUntil { compose.onAllNodesWithText("Social Squad").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aMemberJoinsByCodeAndIsShownThenTheRiderLeaves() {
        val ride = openSocial("sq2")
        val squad = createSquad(ride, "sq2")
        val mate = state.createUser("sq2mate")
        synchronized(state) {
            // Adds a second member with a current heartbeat, as another rider's app would.
            squad.members += mate.id
            state.heartbeats[mate.id] = Heartbeat(mate.id, 40.42, -3.70, 0f, "recording", System.currentTimeMillis())
        }
        // The squad is polled every 3 s of Android's clock.
        ride.waitUntil { ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); compose.onAllNodesWithText("sq2mate").fetchSemanticsNodes().isNotEmpty() }
        // With the mate added, the test expects the count to read 1.
        ride.see("Miembros (1)")
        compose.onNodeWithText("Salir").performScrollTo().performClick()
        ride.see("Create or Join a Squad")
        // After the rider leaves, only the mate remains a member.
        assertEquals(listOf(mate.id), synchronized(state) { squad.members.toList() })
    }

    @Test
    fun sosIsSentAndAMembersEmergencyIsShown() {
        val ride = openSocial("sq3")
        val squad = createSquad(ride, "sq3")
        compose.onNode(isToggleable() and hasAnySibling(hasText("Live Tracking"))).performClick()
        compose.onNodeWithText("Emergencia / Avería").performScrollTo().performClick()
        ride.see("EMERGENCIA ACTIVADA", substring = true)
        ride.fix(40.41, -3.70)
        // With the emergency on, the rider's heartbeats carry the activity "emergency".
        ride.waitUntil { synchronized(state) { state.heartbeats[state.user("ride_sq3")!!.id] }?.activity == "emergency" }

        val mate = state.createUser("sq3mate")
        synchronized(state) {
            squad.members += mate.id
            // The mate's heartbeat is also flagged "emergency", at a point apart from the rider's.
            state.heartbeats[mate.id] = Heartbeat(mate.id, 40.43, -3.71, 0f, "emergency", System.currentTimeMillis())
        }
        // The member in emergency is marked as such on the map.
        ride.waitUntil { ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); markers(ride)?.contains("\u26a0\ufe0f sq3mate") == true }
        // The marker's properties also flag the emergency.
        assertTrue(markers(ride)!!.contains("\"is_emergency\":true"))
    }
}

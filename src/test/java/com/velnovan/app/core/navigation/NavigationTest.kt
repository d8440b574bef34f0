/*
 * Builds a NavigationManager under Robolectric from a real SettingsRepository, VoiceManager and
 * LocationStateHolder, then feeds it a two-point route. It checks where a fix is snapped and the
 * instructions RouteGuidanceEngine builds for a straight route.
 */
package com.velnovan.app.core.navigation

import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.location.LocationStateHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner

/** Matching fixes to the route and the offline guidance's distances. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * The route runs due north over 0.001° of latitude, about 111 m.
     */
    private val start = GeoPoint(40.0, -3.0)
    private val end = GeoPoint(40.001, -3.0)

    @Test
    fun aFixBehindTheRouteStartIsSnappedToTheStart() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val settings = SettingsRepository(context)
        val navigation = NavigationManager(VoiceManager(context, settings, LocationStateHolder()), settings)
        navigation.setTestRoute(listOf(start, end))
        // 22 m south of the start, on the line of the first segment.
        navigation.updateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9998; longitude = -3.0 })
        // The fix projects onto the line before the segment begins. The snap is clamped to the
        // segment, so its latitude is 40.0, not 39.9998.
        assertEquals(start.latitude, navigation.snappedLocation.value!!.latitude, 1e-9)
    }

    @Test
    fun theArrivalCountsTheLastSegment() {
        val instructions = RouteGuidanceEngine.buildInstructions(listOf(start, end))
        // A straight two-point route has no turn, so the only instruction is the arrival.
        assertEquals(InstructionType.FINISH, instructions.single().type)
        // The arrival's distance must cover the whole single segment, about 111 m, within 1 m.
        assertEquals(start.distanceToAsDouble(end).toFloat(), instructions.single().distance, 1f)
    }
}

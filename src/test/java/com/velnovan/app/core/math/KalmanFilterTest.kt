/*
 * Checks KalmanFilter.process. The first fix comes back unchanged, a later fix is only partly
 * followed, and a fix whose timestamp is not after the last accepted one leaves the estimate as it
 * was.
 */
package com.velnovan.app.core.math

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class KalmanFilterTest {
    @Test
    fun firstFixPassesThroughAndNoisyFixesArePulledTowardsTheTrack() {
        val filter = KalmanFilter()
        val first = filter.process(40.0, -3.0, 1_000L, 5f)
        assertEquals(40.0, first.latitude, 0.0)
        assertEquals(-3.0, first.longitude, 0.0)

        // A jump of 0.001 degrees one second later is only partly followed.
        val jumped = filter.process(40.001, -3.0, 2_000L, 5f)
        assertTrue(jumped.latitude > 40.0 && jumped.latitude < 40.001)
    }

    @Test
    fun repeatedOrEarlierTimestampKeepsTheEstimate() {
        val filter = KalmanFilter()
        filter.process(40.0, -3.0, 1_000L, 5f)
        val next = filter.process(40.0005, -3.0, 2_000L, 5f)
        // Same timestamp as the last fix: the far-off position at 41, -4 must not move the
        // estimate.
        val same = filter.process(41.0, -4.0, 2_000L, 5f)
        assertEquals(next, same)
        // 1_500 is earlier than the last accepted 2_000, so it is ignored in the same way.
        assertEquals(next, filter.process(41.0, -4.0, 1_500L, 5f))
    }
}

/*
 * Turns two Android sensor streams into hot shared flows on one private scope: a compass heading
 * from the rotation vector and impact spikes from the accelerometer. Each flow wraps a listener in
 * callbackFlow, and shareIn runs a single upstream for all collectors, so each listener is
 * registered once however many collect. WhileSubscribed() is used with no stop delay, so even a
 * short gap between collectors unregisters and then re-registers the listener.
 */
package com.velnovan.app.core.data.sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn
import kotlin.math.sqrt

/**
 * Device sensors as shared flows: the listeners are registered while someone collects and removed
 * when the last collector leaves.
 */
class SensorProvider(private val context: Context) {

    /**
     * Used by both flows for sensor lookup, registration and removal.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * SupervisorJob keeps a failure in one sharing coroutine from cancelling the other, and
     * Default keeps the sharing work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Compass heading (azimuth) in degrees, 0 to 360 clockwise from magnetic north, from the
     * rotation vector sensor. A device without that sensor emits nothing.
     */
    val heading: SharedFlow<Float> = callbackFlow {
        // Allocated once per upstream start and reused for every event. The 9 floats hold a 3×3
        // matrix, and orientation holds azimuth, pitch and roll.
        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                // Only index 0, the azimuth in radians, is used. For 0.785 rad: about 45°, then 45
                // + 360 = 405, and 405 % 360 = 45.
                SensorManager.getOrientation(rotationMatrix, orientation)
                // Azimuth comes in radians from -π to π; -90° becomes 270°.
                val degrees = (Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f
                // trySend never suspends the sensor callback; if the flow's buffer is full, that
                // reading is dropped.
                trySend(degrees)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // With no such sensor nothing is registered, but awaitClose below still suspends, so the
        // flow stays open and never emits.
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { sensor ->
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
        // Runs when the shared upstream is cancelled. replay = 1 keeps the last heading, so a new
        // collector gets it at once, even one left from before a pause.
        awaitClose { sensorManager.unregisterListener(listener) }
    }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Total acceleration in G (1 G at rest), emitted only for readings above
     * [G_FORCE_SPIKE_THRESHOLD], so each value is a spike.
     */
    val gForceSpikes: SharedFlow<Float> = callbackFlow {
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val (x, y, z) = event.values
                // Magnitude of the raw acceleration, gravity included, over standard gravity: (0,
                // 0, 9.81) gives about 1.0 G and (0, 0, 29.42) gives 3.0 G.
                val g = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
                // Strictly greater, so a reading of exactly 2.5 G is not sent.
                if (g > G_FORCE_SPIKE_THRESHOLD) trySend(g)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // Registered at the GAME rate, faster than the heading's UI rate. A device without an
        // accelerometer gets a silent flow, as above.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensor ->
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
        // No replay here, so a collector sees only spikes that happen after it joins.
        awaitClose { sensorManager.unregisterListener(listener) }
    }.shareIn(scope, SharingStarted.WhileSubscribed())

    /**
     * Public, so collectors can compare values against the same limit.
     */
    companion object {
        /** Readings above this many G (a hard impact) count as a spike. */
        const val G_FORCE_SPIKE_THRESHOLD = 2.5f
    }
}

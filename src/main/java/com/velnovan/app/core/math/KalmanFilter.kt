/*
 * Smooths a stream of latitude/longitude fixes with a constant-velocity Kalman filter whose state
 * holds position and velocity. The first call to process, or any call while lastTimestamp is 0,
 * seeds the state and covariance through setState. Later calls predict forward by the elapsed
 * seconds and then correct with the new fix. x, P and lastTimestamp carry over between calls, so
 * fixes should arrive in time order.
 */
package com.velnovan.app.core.math

/**
 * 2D Kalman filter for GPS smoothing.
 * State: [lat, lon, vLat, vLon]
 * Process noise Q and measurement noise R are tunable.
 */
class KalmanFilter(
    private var processNoise: Double = 3.0,
    measurementNoise: Double = 10.0
) {
    // State vector: lat, lon, vLat, vLon (null until the first fix)
    private var x: DoubleArray? = null
    // Covariance matrix (4x4)
    private var P = Array(4) { DoubleArray(4) }
    // Measurement matrix (2x4)
    private val H = arrayOf(
        doubleArrayOf(1.0, 0.0, 0.0, 0.0),
        doubleArrayOf(0.0, 1.0, 0.0, 0.0)
    )
    /**
     * Measurement variance, added to both diagonal entries of S; setAccuracy replaces it.
     */
    private var R = measurementNoise
    private var Q = processNoise
    /**
     * Zero means no fix yet, so process reinitializes even if x is set.
     */
    private var lastTimestamp: Long = 0

    data class Result(val latitude: Double, val longitude: Double)

    /**
     * Starts at rest with position variance R and velocity variance 20.0; process calls
     * setAccuracy first so R reflects the seeding fix.
     */
    fun setState(lat: Double, lon: Double, timestamp: Long) {
        x = doubleArrayOf(lat, lon, 0.0, 0.0)
        lastTimestamp = timestamp
        // Reset covariance with measurement noise
        P = Array(4) { DoubleArray(4) }
        P[0][0] = R
        P[1][1] = R
        P[2][2] = 20.0
        P[3][3] = 20.0
    }

    fun setAccuracy(accuracyMeters: Float) {
        // Squares meters into a variance: 5f gives R = 25.0.
        R = (accuracyMeters * accuracyMeters).toDouble()
    }

    fun process(lat: Double, lon: Double, timestamp: Long, accuracy: Float?): Result {
        if (x == null || lastTimestamp == 0L) {
            // The first fix's own accuracy seeds the position variance.
            accuracy?.let { setAccuracy(it) }
            setState(lat, lon, timestamp)
            return Result(lat, lon)
        }

        // Milliseconds to seconds: fixes 1500 ms apart give dt = 1.5.
        val dt = (timestamp - lastTimestamp) / 1000.0
        // A repeated or earlier timestamp returns the current estimate and leaves all state,
        // including lastTimestamp, unchanged.
        if (dt <= 0) return Result(x!![0], x!![1])

        accuracy?.let { setAccuracy(it) }

        // State transition matrix (constant velocity model)
        val A = arrayOf(
            doubleArrayOf(1.0, 0.0, dt, 0.0),
            doubleArrayOf(0.0, 1.0, 0.0, dt),
            doubleArrayOf(0.0, 0.0, 1.0, 0.0),
            doubleArrayOf(0.0, 0.0, 0.0, 1.0)
        )

        // Predict
        val xPred = doubleArrayOf(
            A[0][0] * x!![0] + A[0][2] * x!![2],
            A[1][1] * x!![1] + A[1][3] * x!![3],
            x!![2],
            x!![3]
        )
        // Propagates the covariance as A P Aᵀ, then adds Q * dt to every diagonal entry, so longer
        // gaps weight the new fix more.
        val PPred = multiply(multiply(A, P), transpose(A))
        PPred[0][0] += Q * dt
        PPred[1][1] += Q * dt
        PPred[2][2] += Q * dt
        PPred[3][3] += Q * dt

        // Innovation
        val y = doubleArrayOf(lat - xPred[0], lon - xPred[1])

        // Innovation covariance: H * PPred * H' + R
        val HPp = multiply(H, PPred)
        val HPpHt = multiply(HPp, transpose(H))
        val S = arrayOf(
            doubleArrayOf(HPpHt[0][0] + R, HPpHt[0][1]),
            doubleArrayOf(HPpHt[1][0], HPpHt[1][1] + R)
        )

        // Kalman gain: K = PPred * H' * S^-1
        val Sinv = invert2x2(S)
        // When S is singular the prediction is returned; the timestamp advances but x and P keep
        // their old values.
        if (Sinv == null) {
            lastTimestamp = timestamp
            return Result(xPred[0], xPred[1])
        }

        // K is 4x2, weighting the latitude and longitude innovations for each state element.
        val K = multiply(multiply(PPred, transpose(H)), Sinv)

        // Update state
        val xNew = doubleArrayOf(
            xPred[0] + K[0][0] * y[0] + K[0][1] * y[1],
            xPred[1] + K[1][0] * y[0] + K[1][1] * y[1],
            xPred[2] + K[2][0] * y[0] + K[2][1] * y[1],
            xPred[3] + K[3][0] * y[0] + K[3][1] * y[1]
        )

        // Update covariance: P = (I - K*H) * PPred
        val KH = multiply(K, H)
        val I = identity()
        val I_KH = subtract(I, KH)
        P = multiply(I_KH, PPred)

        // State and timestamp are committed only after a full update, so the next dt counts from
        // this fix.
        x = xNew
        lastTimestamp = timestamp

        return Result(xNew[0], xNew[1])
    }

    /**
     * A's column count must equal B's row count.
     */
    private fun multiply(A: Array<DoubleArray>, B: Array<DoubleArray>): Array<DoubleArray> {
        val r1 = A.size; val c1 = A[0].size; val c2 = B[0].size
        val C = Array(r1) { DoubleArray(c2) }
        for (i in 0 until r1)
            for (j in 0 until c2)
                for (k in 0 until c1)
                    C[i][j] += A[i][k] * B[k][j]
        return C
    }

    private fun transpose(A: Array<DoubleArray>): Array<DoubleArray> {
        val r = A.size; val c = A[0].size
        return Array(c) { j -> DoubleArray(r) { i -> A[i][j] } }
    }

    private fun invert2x2(M: Array<DoubleArray>): Array<DoubleArray>? {
        val det = M[0][0] * M[1][1] - M[0][1] * M[1][0]
        // Determinants below 1e-10 in magnitude count as singular and yield null.
        if (kotlin.math.abs(det) < 1e-10) return null
        val invDet = 1.0 / det
        return arrayOf(
            doubleArrayOf(M[1][1] * invDet, -M[0][1] * invDet),
            doubleArrayOf(-M[1][0] * invDet, M[0][0] * invDet)
        )
    }

    private fun identity(): Array<DoubleArray> {
        return Array(4) { i -> DoubleArray(4) { j -> if (i == j) 1.0 else 0.0 } }
    }

    private fun subtract(A: Array<DoubleArray>, B: Array<DoubleArray>): Array<DoubleArray> {
        val r = A.size; val c = A[0].size
        return Array(r) { i -> DoubleArray(c) { j -> A[i][j] - B[i][j] } }
    }
}

/*
 * Pairs a track's distance and duration, either of which may be null.
 */
package com.velnovan.app.core.data.network.api

data class TrackStats(val distance: Double?, val duration: Double?)

/*
 * When invoked, stores the captured track in the shared nullable state, replacing any earlier
 * value, so readers of that state observe the new track.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.db.entities.TrackEntity

internal class ColorizeTrack(
    private val track: TrackEntity,
    private val trackToColorize: MutableState<TrackEntity?>
) : () -> Unit {
    override fun invoke() {
        trackToColorize.value = track
    }
}

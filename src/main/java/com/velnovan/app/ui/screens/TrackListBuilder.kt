/*
 * Fills a lazy list with one row per track and ties each row to two pieces of state owned by the
 * caller. Each row reads its visibility from visibleTrackIds, so changes to that snapshot list
 * recompose the row and switch its icon and colors. Tapping the left area runs a
 * ToggleTrackVisibility built from that visibility and the shared id list. Tapping the color
 * swatch runs a ColorizeTrack built from the track and trackToColorize.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.ui.theme.Green
import com.velnovan.app.ui.theme.Sand

/**
 * allTracks is only read here, while the two state objects are handed on to the click actions.
 */
internal class TrackListBuilder(
    private val allTracks: List<TrackEntity>,
    private val visibleTrackIds: SnapshotStateList<Long>,
    private val trackToColorize: MutableState<TrackEntity?>
) : (LazyListScope) -> Unit {

    /**
     * No key is given to items, so rows are tracked by position. The remember keys on track
     * rebuild a row's actions when a different track lands at the same index.
     */
    override fun invoke(scope: LazyListScope) {
        scope.items(
            items = allTracks
        ) { track ->
            val isVisible = track.id in visibleTrackIds

            // The weighted toggle area takes all the width the 32 dp swatch leaves.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isVisible is a key because the lambda captures it; a stale value would add an id
                // that is already present or remove one that is absent.
                // add does not check for duplicates and remove drops only one occurrence, so this
                // relies on isVisible matching current membership.
                val onToggleVisibility = remember(isVisible, track) {
                    ToggleTrackVisibility(isVisible, visibleTrackIds, track)
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onToggleVisibility),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Visible tracks show an open eye in Green with Sand text, while hidden ones
                    // show a crossed eye with gray icon and text.
                    val visibilityIcon = if (isVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                    Icon(
                        imageVector = visibilityIcon,
                        contentDescription = null,
                        tint = if (isVisible) Green else Color.Gray
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = track.name,
                        color = if (isVisible) Sand else Color.Gray
                    )
                }
                // This is keyed on track alone, since the action captures nothing about
                // visibility.
                val onPickColor = remember(track) { ColorizeTrack(track, trackToColorize) }
                // The fill is track.color read as a packed ARGB Int. Because clip comes first,
                // both the fill and the click area are circular.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color(track.color))
                        .clickable(onClick = onPickColor)
                )
            }
        }
    }
}

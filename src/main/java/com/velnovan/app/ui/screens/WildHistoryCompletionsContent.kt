/*
 * Adds one lazy-list row per wild completion: its title beside a surrendered-or-completed tag,
 * then a line joining formatted distance, duration and badge name.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnovan.app.core.data.repository.WildCompletion

/**
 * Rows are keyed by list position, so duplicate completions never clash, but a row's key changes
 * when earlier entries are inserted or removed.
 */
internal fun LazyListScope.wildCompletionsContent(
    completions: List<WildCompletion>,
) = itemsIndexed(completions, key = { index, _ -> index }) { _, completion ->
    val durationStr = completion.durationSeconds.let { seconds ->
        val hh = seconds / 3600; val mm = (seconds % 3600) / 60; val ss = seconds % 60
        // Hours show only when nonzero: 3725 seconds gives 1:02:05, while 125 seconds gives 02:05.
        if (hh > 0) "%d:%02d:%02d".format(hh, mm, ss) else "%02d:%02d".format(mm, ss)
    }
    // From 1000 meters up, distance switches to kilometers with two decimals, so 1500 prints as
    // 1.50 km, while 999 stays 999 m.
    val distanceStr = if (completion.distanceMeters >= 1000)
        "%.2f km".format(completion.distanceMeters / 1000)
    else "%.0f m".format(completion.distanceMeters)

    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the title all leftover width, keeping the tag at the right edge.
            Text(completion.title, color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The surrendered flag picks both the tag's text and its error or secondary color.
            Text(
                if (completion.surrendered) "RENDIDO"
                else "COMPLETADO",
                color = if (completion.surrendered) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.secondary,
                fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(2.dp))
        Text("$distanceStr · $durationStr · ${completion.badgeName}",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}

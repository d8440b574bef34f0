/*
 * Lists every BaseCamp topic as a tappable card under a heading and a subtitle. The cards are
 * built straight from BaseCampTopic.entries, so their order and count follow the enum. A tap hands
 * only the topic's key to onOpenTopic, and the caller turns that key into the detail route that
 * BaseCampDetailScreen resolves again with fromKey.
 */
package com.velnovan.app.ui.screens.basecamp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R

/**
 * The list of BaseCamp topics; tapping one opens its detail with the topic's key.
 */
@Composable
fun BaseCampScreen(onOpenTopic: (String) -> Unit) {
    // spacedBy(12.dp) puts the same gap between the heading, the subtitle and each card, so no
    // spacers are needed between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.home_buttons_basecamptitle),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = stringResource(R.string.home_buttons_basecampsubtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp
        )
        // Adding an enum entry adds a card here with no change to this screen, as long as the
        // entry has a key that fromKey can find.
        BaseCampTopic.entries.forEach { topic ->
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOpenTopic(topic.key) },
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // The row is padded inside the Surface, so the whole rounded card, padding
                // included, is the tap target.
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The icon is decorative, so its description is null; the title text next to
                    // it is what accessibility services read.
                    Icon(topic.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.size(16.dp))
                    // weight(1f) gives the title all the width left after the two icons and the
                    // spacer, which pushes the arrow to the end of the row.
                    Text(
                        text = stringResource(topic.titleResId),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

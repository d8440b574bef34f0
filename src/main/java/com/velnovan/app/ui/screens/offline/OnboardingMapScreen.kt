/*
 * A stateless welcome step for offline maps: it draws a heading, a title and a description, then
 * three actions that each just call the callback they were given. Nothing is downloaded or stored
 * here; what each choice does is up to the caller.
 */
package com.velnovan.app.ui.screens.offline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnovan.app.R

/**
 * Offers the three ways to start with offline maps: all of Iberia, a region of the rider's
 * choice, or nothing for now.
 */
@Composable
fun OnboardingMapScreen(
    onDownloadIberia: () -> Unit,
    onPickRegion: () -> Unit,
    onSkip: () -> Unit
) {
    // Everything is centred both ways inside 24 dp of padding, so on a tall screen the block sits
    // in the middle.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.onboarding_map_welcome),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
        // The spacers are fixed heights: 8 dp under the heading, 16 dp before the description and
        // 32 dp before the buttons.
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.onboarding_map_title), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.onboarding_map_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
        // The actions step down in visual weight, from a filled button to an outlined one to a
        // text button, in the order full download, region, skip.
        Button(onClick = onDownloadIberia, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.onboarding_map_btn_full))
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(onClick = onPickRegion, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.onboarding_map_btn_custom))
        }
        Spacer(Modifier.height(8.dp))
        // Skip is the only action not stretched to full width; it takes the width of its label.
        TextButton(onClick = onSkip) {
            Text(stringResource(R.string.onboarding_map_skip), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

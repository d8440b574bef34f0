/*
 * Shows one BaseCamp topic on a scrolling page: the key from navigation is resolved through
 * BaseCampTopic.fromKey, and the resolved entry supplies the string resources for the heading and
 * the body text.
 */
package com.velnovan.app.ui.screens.basecamp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One BaseCamp topic: its title and full text. An unknown key shows only the back button.
 */
@Composable
fun BaseCampDetailScreen(topicKey: String?, onBack: () -> Unit) {
    // Null when the key is null or names no entry, so the two topic != null checks below decide
    // whether any text appears at all.
    val topic = BaseCampTopic.fromKey(topicKey)

    // The scroll modifier comes before the padding, so the 16 dp inset belongs to the scrolled
    // content rather than surrounding the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = MaterialTheme.colorScheme.onBackground)
            }
            // The title sits in the same row as the back button, vertically centred against it.
            if (topic != null) {
                Text(
                    text = stringResource(topic.titleResId),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        if (topic != null) {
            // The body uses a 22 sp line height over 15 sp type and keeps a 16 dp gap below the
            // header row.
            Text(
                text = stringResource(topic.textResId),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 15.sp,
                lineHeight = 22.sp,
                modifier = Modifier.padding(top = 16.dp)
            )
        }
    }
}

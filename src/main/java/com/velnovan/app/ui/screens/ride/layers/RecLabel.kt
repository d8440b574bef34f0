/*
 * Status label that reads REC in red while recording and READY in the theme's secondary color
 * otherwise.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RecLabel(isRecording: Boolean) {
    // Text and color both switch on the one isRecording flag, so wording and tint always change
    // together.
    Text(
        if (isRecording) "REC" else "READY",
        color = if (isRecording) Color.Red else MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

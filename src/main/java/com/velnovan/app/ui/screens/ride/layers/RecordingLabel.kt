/*
 * Renders a bold status label as a composable function object, showing "REC" in red while
 * recording and "READY" in the theme's secondary color otherwise.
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

private class RecordingLabel(private val isRecording: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            Text(
                text = if (isRecording) "REC" else "READY",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = if (isRecording) Color.Red else MaterialTheme.colorScheme.secondary,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.labelLarge
            )
    }
}

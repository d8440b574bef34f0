package com.velnovan.app.ui.screens.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.core.data.repository.SystemEventResponse
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.sand

/**
 * One system event: title, description, target point and radius, with edit and delete buttons.
 * A missing target shows no coordinates line.
 */
@Composable
internal fun SystemEventCard(
    event: SystemEventResponse,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = darkTealSoft)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(event.title, color = sand, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                if (event.description.isNotBlank()) {
                    Text(event.description, color = Color.White, style = MaterialTheme.typography.bodySmall)
                }
                val lat = event.target_latitude
                val lon = event.target_longitude
                if (lat != null && lon != null) {
                    val radius = event.target_radius_meters?.let { " · ${it.toInt()} m" }.orEmpty()
                    Text(formatCoordinates(lat, lon) + radius, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
                }
            }
            IconButton(onClick = onEdit) { Icon(Icons.Default.Edit, contentDescription = "Edit", tint = sand) }
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Color.Red) }
        }
    }
}

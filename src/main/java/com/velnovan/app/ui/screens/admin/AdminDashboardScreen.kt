package com.velnovan.app.ui.screens.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.sand

/**
 * The staff hub: one card per admin tool. Each card only calls its callback; the route decides
 * where it leads.
 */
@Composable
fun AdminDashboardScreen(
    onNavigateBack: () -> Unit,
    onNavigateToSystemEvents: () -> Unit,
    onNavigateToUserManagement: () -> Unit,
    onNavigateToAnnouncements: () -> Unit,
    onNavigateToCopilotTest: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Panel de administración", color = sand, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkTeal)
            )
        },
        containerColor = darkTeal
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            AdminDashboardCard("Eventos del sistema", "Crear, editar y borrar desafíos oficiales", Icons.Default.Event, onNavigateToSystemEvents)
            AdminDashboardCard("Usuarios", "Buscar, banear y desbanear pilotos", Icons.Default.People, onNavigateToUserManagement)
            AdminDashboardCard("Anuncios", "Publicar y retirar avisos a la comunidad", Icons.Default.Campaign, onNavigateToAnnouncements)
            AdminDashboardCard("Prueba del Copilotillo", "Disparar los mensajes del copiloto", Icons.Default.RecordVoiceOver, onNavigateToCopilotTest)
        }
    }
}

@Composable
private fun AdminDashboardCard(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = darkTealSoft)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = sand)
            Spacer(Modifier.width(16.dp))
            Column {
                Text(title, color = sand, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(subtitle, color = Color.White, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

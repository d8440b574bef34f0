/*
 * Draws the announcement manager from the view model's state flow and sends its two actions,
 * publish and delete, back to the view model. The title and message drafts live only in local
 * remembered state. The view model owns the list, the loading flag and the error. The form is the
 * first lazy item, so it scrolls with the list, and one card per announcement follows it, keyed by
 * id. A successful publish or delete makes the view model fetch the list again, and the new list
 * replaces the cards.
 */
package com.velnovan.app.ui.screens.admin.announcements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.green
import com.velnovan.app.ui.theme.sand

/**
 * Staff announcements: a form to publish one (title and message, both required) above the list of
 * published ones, each with a delete button.
 */
@Composable
fun AnnouncementManagerScreen(
    onBack: () -> Unit,
    viewModel: AnnouncementManagerViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen each time the view model replaces its state, so the
    // list, the button's enabled flag and the error text always show the latest update.
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps the drafts across recompositions while the screen stays in composition; the
    // view model sees them only when publish is tapped.
    var title by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // One colour set is shared by both fields so they match; only the text colours and the focused
    // border are set, and the rest keep the Material defaults.
    val fieldColors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedBorderColor = sand)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Anuncios", color = sand, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = darkTeal)
            )
        },
        containerColor = darkTeal
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The whole form is a single item, so it scrolls away with the list instead of staying
            // pinned above it.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("Título") },
                        singleLine = true, colors = fieldColors, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(value = message, onValueChange = { message = it }, label = { Text("Mensaje") },
                        minLines = 3, colors = fieldColors, modifier = Modifier.fillMaxWidth())
                    // The drafts are trimmed before sending and cleared right after the call
                    // starts, without waiting for its result. The enabled check needs both drafts
                    // non-blank, so a title of only spaces keeps the button off. It also needs no
                    // request in flight, and load, create and delete all set isLoading.
                    Button(
                        onClick = {
                            viewModel.createAnnouncement(title.trim(), message.trim())
                            title = ""
                            message = ""
                        },
                        enabled = title.isNotBlank() && message.isNotBlank() && !uiState.isLoading,
                        colors = ButtonDefaults.buttonColors(containerColor = green),
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Publicar anuncio") }
                    // Shows the last failure message; the view model sets it back to null as each
                    // new request starts.
                    uiState.error?.let { Text(it, color = Color.Red) }
                }
            }
            // Keying by id lets a deletion remove the matching card instead of moving item state
            // between rows; Compose rejects duplicate keys, so ids must be unique within the list.
            items(uiState.announcements, key = { it.id }) { announcement ->
                Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = darkTealSoft)) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) gives the text column all the width left after the delete
                        // icon, so long messages wrap instead of pushing the icon off the card.
                        Column(Modifier.weight(1f)) {
                            Text(announcement.title, color = sand, fontWeight = FontWeight.Bold)
                            Text(announcement.message, color = Color.White)
                            // createdAt is shown exactly as the response string carries it, with
                            // no date formatting here.
                            Text(announcement.createdAt, color = Color.Gray)
                        }
                        // Deletion starts at once with no confirmation; the card disappears only
                        // when the reload after a successful delete replaces the list.
                        IconButton(onClick = { viewModel.deleteAnnouncement(announcement.id) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Eliminar anuncio", tint = Color.Red)
                        }
                    }
                }
            }
        }
    }
}

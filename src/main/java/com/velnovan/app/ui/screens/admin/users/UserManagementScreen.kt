/*
 * Shows user search results from UserManagementViewModel and forwards typing, search, ban and
 * unban to it. The search text lives in the view model's state rather than locally, so loadUsers
 * reads the same query the field shows. Results fill a lazy list inside a Box. The Box overlays
 * either a spinner while loading or a no-results message, centred over the list. UserRow draws one
 * user and picks the ban or unban button from that user's active flag.
 */
package com.velnovan.app.ui.screens.admin.users

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.core.data.network.api.AdminUserDto
import com.velnovan.app.ui.theme.darkTeal
import com.velnovan.app.ui.theme.darkTealSoft
import com.velnovan.app.ui.theme.green
import com.velnovan.app.ui.theme.sand

/**
 * Staff user search: the query runs on the search button or the keyboard's search key. Active
 * users can be banned and banned ones unbanned; each change reloads the list.
 */
@Composable
fun UserManagementScreen(
    onNavigateBack: () -> Unit,
    viewModel: UserManagementViewModel = hiltViewModel(),
) {
    // Collected as Compose state, so every update redraws the screen, including each keystroke
    // stored through onSearchQueryChange.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Usuarios", color = sand, fontWeight = FontWeight.Bold) },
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
        Column(Modifier.fillMaxSize().padding(paddingValues)) {
            // Typing only stores the query; no request goes out until the search icon or the
            // keyboard's search action calls loadUsers.
            OutlinedTextField(
                value = uiState.searchQuery,
                onValueChange = viewModel::onSearchQueryChange,
                label = { Text("Buscar usuario o e-mail") },
                singleLine = true,
                trailingIcon = {
                    IconButton(onClick = { viewModel.loadUsers() }) {
                        Icon(Icons.Default.Search, contentDescription = "Buscar", tint = sand)
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.loadUsers() }),
                colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White, focusedBorderColor = sand),
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            // The error sits between the field and the list. It stays until the next load clears
            // it, and ban or unban failures also appear here.
            uiState.error?.let { Text(it, color = Color.Red, modifier = Modifier.padding(horizontal = 16.dp)) }
            // The Box lets the spinner or the empty message be drawn centred over the list area
            // without moving the list.
            Box(Modifier.fillMaxSize()) {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keyed by user id, so rows keep their identity when the whole list is
                    // replaced after a ban or unban.
                    items(uiState.users, key = { it.id }) { user ->
                        UserRow(user, onBan = { viewModel.banUser(user.id) }, onUnban = { viewModel.unbanUser(user.id) })
                    }
                }
                // Loading takes priority over emptiness: while a request runs only the spinner
                // shows. The no-results text appears once loading has ended with an empty list,
                // for example after a search that matched nobody or after a failed first load.
                if (uiState.isLoading) CircularProgressIndicator(Modifier.align(Alignment.Center), color = sand)
                else if (uiState.users.isEmpty()) Text("Sin resultados", color = Color.Gray, modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * One card per user. The buttons only invoke the callbacks, which the screen has already bound to
 * this user's id.
 */
@Composable
private fun UserRow(user: AdminUserDto, onBan: () -> Unit, onUnban: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor = darkTealSoft)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // Staff accounts get a suffix after the name; a staff user named admin is shown as
                // "admin (staff)".
                Text(user.username + if (user.isStaff) " (staff)" else "", color = sand, fontWeight = FontWeight.Bold)
                // The email is optional; when it is null the line is left out instead of showing
                // an empty one.
                user.email?.let { Text(it, color = Color.White) }
                // isActive drives both the label and its colour: green when active, and red with
                // the banned label otherwise.
                Text(if (user.isActive) "Activo" else "Baneado", color = if (user.isActive) green else Color.Red)
            }
            // Keeps a fixed gap so the button never touches the text column.
            Spacer(Modifier.width(8.dp))
            // Each user gets exactly one action, chosen by isActive: active users can be banned,
            // inactive ones unbanned.
            if (user.isActive) {
                Button(onClick = onBan, colors = ButtonDefaults.buttonColors(containerColor = Color.Red)) { Text("Banear") }
            } else {
                Button(onClick = onUnban, colors = ButtonDefaults.buttonColors(containerColor = green)) { Text("Desbanear") }
            }
        }
    }
}

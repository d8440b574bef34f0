/*
 * Builds the settings page as a scrolling column of titled cards. Each setting is read from the
 * SettingsRepository's state flows, so the page redraws when a value changes. The repository and
 * the map download manager come from a Hilt entry point and are remembered for the life of the
 * screen. The tile cache size is measured off the main thread on entry, and again after the clear
 * dialog deletes the cache.
 */
package com.velnovan.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R
import com.velnovan.app.SettingsRepositoryEntryPoint
import com.velnovan.app.core.data.repository.AuthRepository
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.osmdroid.config.Configuration

/**
 * The settings: theme, activity profile, GPS mode, auto-pause, live tracking, the offline map,
 * the map tile cache and sign-out. Every choice is written straight to the SettingsRepository.
 */
@Composable
fun SettingsScreen(
    authRepository: AuthRepository,
    onNavigateBack: () -> Unit,
    onLogout: () -> Unit
) {
    val context = LocalContext.current
    // This scope is tied to this composition, so a cache clear still running when the screen
    // leaves is cancelled with it.
    val scope = rememberCoroutineScope()
    // No settings view model is in the graph: the singletons come from the entry point.
    val entryPoint = remember {
        // fromApplication looks the entry point up on the application's component, so the
        // application context is passed.
        EntryPointAccessors.fromApplication(context.applicationContext, SettingsRepositoryEntryPoint::class.java)
    }
    val repository = remember { entryPoint.settingsRepository() }
    val mapDownloadManager = remember { entryPoint.mapDownloadManager() }

    // Theme, profile, GPS mode and live tracking stay as State objects rather than delegated
    // values, so the option sections receive the State and read it themselves.
    val theme = repository.theme.collectAsState()
    val profile = repository.activityProfile.collectAsState()
    val gpsMode = repository.gpsMode.collectAsState()
    val autoPause by repository.autoPause.collectAsState()
    val allowLiveTracking = repository.allowLiveTracking.collectAsState()
    val downloadStatus by mapDownloadManager.downloadStatus.collectAsState()
    // This is recomputed only when the download status changes, so a new status refreshes the flag
    // without calling isMapDownloaded on every recomposition.
    val isDownloaded = remember(downloadStatus) { mapDownloadManager.isMapDownloaded() }

    // The osmdroid tile cache that MainActivity configures
    val cacheSize = remember { mutableStateOf(0L) }
    val showClearCacheDialog = remember { mutableStateOf(false) }
    // Keyed on Unit, so the size is measured once when the screen enters composition; withContext
    // moves the directory walk to the IO pool.
    LaunchedEffect(Unit) {
        cacheSize.value = withContext(Dispatchers.IO) { tileCacheBytes(Configuration.getInstance().osmdroidTileCache) }
    }

    // The dialog is in the composition only while the flag is true, and every way out sets the
    // flag back to false.
    if (showClearCacheDialog.value) {
        AlertDialog(
            onDismissRequest = DismissClearCacheDialog(showClearCacheDialog),
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Only the children of the cache directory are deleted, so the directory
                        // itself stays in place. The size is measured again rather than set to 0,
                        // so files that failed to delete still count. The dialog closes at once,
                        // and cacheSize updates when this coroutine finishes.
                        cacheSize.value = withContext(Dispatchers.IO) {
                            val cacheDir = Configuration.getInstance().osmdroidTileCache
                            cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                            tileCacheBytes(cacheDir)
                        }
                    }
                    showClearCacheDialog.value = false
                }) { Text("Borrar", color = MaterialTheme.colorScheme.primary) }
            },
            dismissButton = {
                TextButton(onClick = DismissClearCacheDialog(showClearCacheDialog)) { Text("Cancelar") }
            },
            title = { Text("Limpiar caché de mapas") },
            text = { Text("Se borrarán las teselas de mapa guardadas en el dispositivo.") }
        )
    }

    // The Scaffold padding is applied outside verticalScroll, so the scrolling area starts below
    // the top bar. The 16 dp padding is inside it and scrolls with the content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_title), fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            SettingsSectionTitle("Tema")
            SettingsCard { ThemeOptionsContent(theme, repository) }

            SettingsSectionTitle(stringResource(R.string.settings_sections_profile))
            SettingsCard { ProfileOptionsContent(profile, repository) }

            SettingsSectionTitle(stringResource(R.string.settings_sections_gps))
            SettingsCard { GpsOptionsContent(gpsMode, repository) }

            SettingsSectionTitle(stringResource(R.string.settings_sections_autopause))
            SettingsCard {
                // The whole row is the toggle: a tap flips autoPause and passes the new value to
                // the handler that SetAutoPause(repository) returns. The Switch has no handler of
                // its own, so it only shows the value.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(value = autoPause, onValueChange = SetAutoPause(repository))
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.settings_autopauselabel),
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    Switch(checked = autoPause, onCheckedChange = null)
                }
            }

            // This card takes the content returned by liveTrackingSettingsItem as its lambda
            // instead of a trailing block, and has no section title above it.
            SettingsCard(liveTrackingSettingsItem(allowLiveTracking, repository, scope, authRepository))

            // Receives isDownloaded, refreshed from downloadStatus above, together with this
            // screen's scope, context and download manager.
            SettingsCard { MapDownloadSection(isDownloaded, scope, context, mapDownloadManager) }

            // Receives the two state holders rather than their values, so it reads the measured
            // size and can change the flag that the dialog block above watches.
            SettingsCard { CacheSizeSection(cacheSize, showClearCacheDialog) }

            // Uses the theme's error colour as its container; a tap invokes onLogout and nothing
            // else here.
            Button(
                onClick = onLogout,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) {
                Text(stringResource(R.string.common_logout))
            }
        }
    }
}

@Composable
private fun SettingsSectionTitle(text: String) {
    // Section headings use the primary colour and bold weight, with 8 dp above them on top of the
    // column's 8 dp spacing.
    Text(
        text = text,
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    // Every section card shares this full-width surfaceVariant look, and the content lambda is
    // laid out in the Card's column scope.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = content
    )
}

/** Bytes of all files under [dir]; 0 when it does not exist. */
private fun tileCacheBytes(dir: File): Long =
    dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }

/*
 * Renders the dispatch feed from five view-model flows: the list, the loading flag, the last
 * error, the unread count and whether the user is staff. Each flow is collected as Compose state,
 * so any new value recomposes the screen. The body then picks one of four layouts from the list
 * and the two flags. Opening or writing a dispatch goes out through the two callbacks, and
 * refreshing goes to the view model.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velnovan.app.R

/**
 * The transmissions feed: the cached dispatches, refreshed from the backend when the view model
 * starts, with the unread count and, for staff, the button to write a new one.
 */
@Composable
fun TransmissionsFeedScreen(
    viewModel: DispatchesViewModel,
    onOpenDispatch: (String) -> Unit,
    onWriteDispatch: () -> Unit
) {
    val dispatches by viewModel.dispatches.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val unreadCount by viewModel.unreadCount.collectAsState()
    // isStaff controls only the floating edit button; the draft marker on cards depends only on
    // what the list holds.
    val isStaff by viewModel.isStaff.collectAsState()

    Scaffold(
        floatingActionButton = {
            if (isStaff) {
                // The edit button exists only while isStaff is true; for other users the Scaffold
                // gets an empty slot and nothing is drawn.
                FloatingActionButton(onClick = onWriteDispatch, containerColor = MaterialTheme.colorScheme.primary) {
                    Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.dispatch_editor_title))
                }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Any count above zero shows the number, so 3 gives "📡 3 sin leer"; zero or
                // anything below it shows the all-read label.
                Text(
                    text = if (unreadCount > 0) "📡 $unreadCount sin leer" else "📡 Todo leído",
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.weight(1f)
                )
                // Disabled while a load runs, so taps during a refresh do nothing.
                IconButton(onClick = { viewModel.refresh() }, enabled = !isLoading) {
                    Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.common_refresh))
                }
            }
            // A failed refresh over a cached list keeps the list and says it is offline.
            if (error != null && dispatches.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.dispatch_offline),
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
            when {
                // The branches are tried top to bottom, and the first three apply only to an empty
                // list. Loading wins over an earlier error, so a retry shows the spinner and not
                // the error, and an error wins over the plain empty message. A non-empty list
                // always reaches the last branch, even while loading or after an error.
                dispatches.isEmpty() && isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        Text(text = stringResource(R.string.dispatch_loading))
                    }
                }
                // Reached only when nothing is cached and loading has stopped; the retry calls the
                // same refresh as the header button.
                dispatches.isEmpty() && error != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = stringResource(R.string.dispatch_error), color = MaterialTheme.colorScheme.error)
                        Button(onClick = { viewModel.refresh() }) { Text(stringResource(R.string.dispatch_btn_retry)) }
                    }
                }
                dispatches.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = stringResource(R.string.dispatch_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Keyed by id so Compose keeps each card with its dispatch when the list
                    // reorders or grows; LazyColumn throws if two items share a key. A tap hands
                    // the dispatch's slug, not its id, to onOpenDispatch.
                    items(dispatches, key = { it.id }) { dispatch ->
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable { onOpenDispatch(dispatch.slug) },
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                // Only the exact status string "draft" gets the marker; any other
                                // status shows nothing here.
                                if (dispatch.status == "draft") {
                                    Text(text = "BORRADOR", color = MaterialTheme.colorScheme.error, fontFamily = FontFamily.Monospace)
                                }
                                Text(text = dispatch.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                                // The body is cut to two lines with an ellipsis, so the card shows
                                // a preview and not the full text.
                                Text(
                                    text = dispatch.body,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                // listOfNotNull drops a null author. The timestamp is publishedAt
                                // when set and createdAt otherwise, cut to its first ten
                                // characters. The parts are joined with " · ", and then each tag
                                // is appended as two spaces and "#". For example, no author,
                                // readingTime 4 and the tags ruta and lluvia give "<ten chars> · 4
                                // min  #ruta  #lluvia"; with no tags nothing is appended.
                                Text(
                                    text = listOfNotNull(
                                        dispatch.authorName,
                                        (dispatch.publishedAt ?: dispatch.createdAt).take(10),
                                        "${dispatch.readingTime} min"
                                    ).joinToString(" · ") + dispatch.tags.joinToString("") { "  #$it" },
                                    style = MaterialTheme.typography.labelSmall,
                                    fontFamily = FontFamily.Monospace
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

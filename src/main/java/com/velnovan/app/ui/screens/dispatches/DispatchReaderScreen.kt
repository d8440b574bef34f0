/*
 * Shows one dispatch with its reactions and comments, all read from DispatchesViewModel flows.
 * Entering with a slug starts a detail load, and once the dispatch arrives its id is marked as
 * read. While there is no dispatch, the content area shows a spinner or, after a failed load, the
 * error with a retry that reruns the same load. The delete dialog is driven by a remembered flag
 * that the top-bar actions raise and the dialog buttons lower.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R

/** The three reactions, by the key the backend takes, with their emoji. */
private val reactionEmojis = listOf("pain" to "🤕", "explore" to "🧭", "stupid" to "🤪")

/**
 * Reads one dispatch: its body, the reactions (a second tap on the same one takes it back) and the
 * comments. Staff can open it in the editor; superusers can delete it.
 */
@Composable
fun DispatchReaderScreen(
    slug: String,
    viewModel: DispatchesViewModel,
    onBack: () -> Unit,
    onNavigateToEditor: (String) -> Unit
) {
    // dispatch, isStaff and isSuperuser are kept as State objects and handed whole to the top-bar
    // and dialog helpers; the other flows are read through delegation.
    val dispatch = viewModel.currentDispatch.collectAsState()
    val isStaff = viewModel.isStaff.collectAsState()
    val isSuperuser = viewModel.isSuperuser.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val reactionState by viewModel.reactionState.collectAsState()
    val comments by viewModel.comments.collectAsState()
    val showDeleteDialog = remember { mutableStateOf(false) }
    val commentBody = remember { mutableStateOf("") }
    val hapticFeedback = LocalHapticFeedback.current

    // Reruns only when the slug changes, not on each recomposition.
    LaunchedEffect(slug) { LoadDetailsAction(viewModel, slug)() }
    // Opening a dispatch reads it: the unread watermark moves up to its id.
    val dispatchId = dispatch.value?.id
    // Keyed on the id rather than the dispatch object, so a refreshed copy of the same dispatch
    // does not mark it again; a null id, before the load, does nothing.
    LaunchedEffect(dispatchId) { if (dispatchId != null) viewModel.markDispatchAsRead(dispatchId) }

    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = HideDeleteDialogAction(showDeleteDialog),
            title = { Text(stringResource(R.string.common_delete)) },
            text = { Text("¿Borrar este despacho? No se puede deshacer.") },
            confirmButton = { DeleteButtonContent(showDeleteDialog, dispatch, viewModel, onBack).Content() },
            dismissButton = { CancelButtonContent(showDeleteDialog).Content() }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.dispatch_reader_title), fontFamily = FontFamily.Monospace) },
                navigationIcon = { NavIconContent(onBack).Content() },
                actions = {
                    with(TopBarActions(onNavigateToEditor, dispatch, isStaff, isSuperuser, showDeleteDialog)) { Content() }
                }
            )
        }
    ) { padding ->
        val current = dispatch.value
        // dispatch.value is read once into current, so the check and the content below see the
        // same value.
        if (current == null) {
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                // A spinner shows while loading and also whenever error is null, even if nothing
                // is loading; the retry appears only when loading has finished with an error.
                if (isLoading || error == null) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                } else {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = error ?: stringResource(R.string.dispatch_error), color = MaterialTheme.colorScheme.error)
                        Button(onClick = LoadDetailsAction(viewModel, slug)) { Text(stringResource(R.string.dispatch_btn_retry)) }
                    }
                }
            }
            // Returning from the Scaffold content lambda leaves only the status box on screen.
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Drafts carry a marker in the error colour above the title.
            if (current.status == "draft") {
                Text(text = "BORRADOR", color = MaterialTheme.colorScheme.error, fontFamily = FontFamily.Monospace)
            }
            Text(text = current.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)
            // Builds the meta line from the author, the first ten characters of the publish time
            // (or of the creation time when there is none) and the reading time, joined with " ·
            // ". listOfNotNull drops a null author. Each tag then follows as two spaces and a #,
            // so tags a and b add "  #a  #b".
            Text(
                text = listOfNotNull(current.authorName, (current.publishedAt ?: current.createdAt).take(10), "${current.readingTime} min")
                    .joinToString(" · ") + current.tags.joinToString("") { "  #$it" },
                style = MaterialTheme.typography.labelMedium,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            MarkdownContent(current.body)

            // Reactions
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per reaction key, in the fixed list order. A chip is selected when the
                // user's own reaction has that key, and its count shows 0 when reactionState or
                // that key's entry is missing.
                reactionEmojis.forEach { (key, emoji) ->
                    FilterChip(
                        selected = reactionState?.userReaccion?.reactionType == key,
                        onClick = ReactHapticAction(hapticFeedback, viewModel, slug, key),
                        label = { Text("$emoji ${reactionState?.reactions?.get(key) ?: 0}") }
                    )
                }
            }

            // Comments
            Text(text = "Comentarios (${comments.size})", fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
            // Comments render in the order the flow holds them; each header shows the author and
            // the first ten characters of the creation time.
            comments.forEach { comment ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Column(modifier = Modifier.padding(10.dp)) {
                        Text(
                            text = "${comment.authorName} · ${comment.createdAt.take(10)}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Text(text = comment.body)
                    }
                }
            }
            // The field takes the remaining width, so the send button stays at the end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = commentBody.value,
                    onValueChange = CommentBodyChangeHandler(commentBody),
                    placeholder = { Text("Escribe un comentario…") },
                    modifier = Modifier.weight(1f)
                )
                // The comment text lives in commentBody, which is handed to the submit action
                // together with the slug.
                IconButton(onClick = CommentSubmitAction(hapticFeedback, viewModel, slug, commentBody)) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar comentario")
                }
            }
        }
    }
}

/*
 * Holds the editor's form in remembered state and, when a slug is given, fills it once from the
 * dispatch the view model loads. The view model's isLoading, error and currentDispatch flows are
 * collected here. The same mutable form states go to the top-bar actions and to the bottom button,
 * so both send the current text. The write tab edits the fields; the preview tab renders the title
 * and the body through MarkdownContent.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * Writes a new dispatch (no slug) or edits the one with [slug]: title, cover image, tags and the
 * markdown body, with a preview tab, saved as a draft or published. [onPublished] receives the
 * slug the backend returns.
 */
@Composable
fun DispatchEditorScreen(
    slug: String?,
    viewModel: DispatchesViewModel,
    onBack: () -> Unit,
    onPublished: (String) -> Unit
) {
    // Form fields start empty; for an existing dispatch the load below overwrites them.
    val title = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    val tagsInput = remember { mutableStateOf("") }
    val coverImage = remember { mutableStateOf("") }
    // Status is kept as the string the chips compare against, "draft" or "published", and defaults
    // to published.
    val status = remember { mutableStateOf("published") }
    // 0 is the write tab; any other index shows the preview.
    val selectedTab = remember { mutableStateOf(0) }
    // Guards the one-time fill, so later emissions of currentDispatch do not overwrite what the
    // user has typed.
    val loaded = remember { mutableStateOf(false) }
    val isLoading = viewModel.isLoading.collectAsState()
    val error = viewModel.error.collectAsState()
    val current = viewModel.currentDispatch.collectAsState()

    // Editing: the dispatch is loaded once and its fields fill the form.
    LaunchedEffect(slug) { if (!slug.isNullOrBlank()) viewModel.loadDispatchDetails(slug) }
    val existing = current.value
    // Keyed on the dispatch itself, this runs each time currentDispatch changes, including when it
    // first arrives after the load.
    LaunchedEffect(existing) {
        // The slug check skips a dispatch left in currentDispatch from an earlier screen, which
        // would otherwise fill the form with the wrong content.
        if (existing != null && existing.slug == slug && !loaded.value) {
            title.value = existing.title
            body.value = existing.body
            // Tags become one comma-separated string, so ["a", "b"] gives "a, b", the same form
            // the tags field asks for.
            tagsInput.value = existing.tags.joinToString(", ")
            coverImage.value = existing.coverImage ?: ""
            // A missing cover or status falls back to an empty field and to published.
            status.value = existing.status ?: "published"
            loaded.value = true
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { DispatchEditorTitleText(slug) },
                navigationIcon = { DispatchEditorBackButton(onBack) },
                actions = {
                    DispatchEditorTopBarActions(
                        slug = slug, viewModel = viewModel, onTransmitSuccess = onPublished,
                        title = title, body = body, tagsInput = tagsInput, coverImage = coverImage,
                        status = status, isLoading = isLoading
                    )
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.value) {
                DispatchEditorTabs(listOf("ESCRIBIR", "VISTA PREVIA"), selectedTab)
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (selectedTab.value == 0) {
                    OutlinedTextField(
                        value = title.value, onValueChange = TitleInputCallback(title),
                        label = { Text("Título") }, singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = coverImage.value, onValueChange = CoverImageInputCallback(coverImage),
                        label = { Text("Imagen de portada (URL)") }, singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = tagsInput.value, onValueChange = TagsInputCallback(tagsInput),
                        label = { Text("Etiquetas (separadas por comas)") }, singleLine = true, modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(
                        value = body.value, onValueChange = BodyInputCallback(body),
                        label = { Text("Cuerpo (markdown)") },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 200.dp)
                    )
                    // The two chips act as a single choice: each is selected when status holds its
                    // string.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(
                            selected = status.value == "draft", onClick = DraftStatusSetter(status),
                            label = { Text("Borrador", fontFamily = FontFamily.Monospace) }
                        )
                        FilterChip(
                            selected = status.value == "published", onClick = PublishedStatusSetter(status),
                            label = { Text("Publicado", fontFamily = FontFamily.Monospace) }
                        )
                    }
                } else {
                    Text(text = title.value, style = MaterialTheme.typography.headlineSmall)
                    MarkdownContent(body.value)
                }
                // Any error from the view model shows above the button on both tabs.
                error.value?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
                // Sending needs a non-blank title, a non-blank body and isLoading false; the same
                // isLoading check keeps the button disabled while it stays true.
                Button(
                    onClick = TransmitAction(slug, viewModel, onPublished, tagsInput, title, body, coverImage, status),
                    enabled = title.value.isNotBlank() && body.value.isNotBlank() && !isLoading.value,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    with(TransmitButtonContent(slug, isLoading)) { Content() }
                }
            }
        }
    }
}

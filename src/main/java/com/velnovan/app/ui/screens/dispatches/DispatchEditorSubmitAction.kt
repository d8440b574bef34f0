/*
 * Checks the editor's form state and forwards it to the view model, choosing create or update by
 * whether a slug is present.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

fun DispatchEditorSubmitAction(
    slug: String?,
    viewModel: DispatchesViewModel,
    onTransmitSuccess: (String) -> Unit,
    title: MutableState<String>,
    body: MutableState<String>,
    tagsInput: MutableState<String>,
    coverImage: MutableState<String>,
    status: MutableState<String>
) {
    // Returns without doing anything when title or body is blank, the same rule the send button
    // uses for its enabled state.
    if (title.value.isBlank() || body.value.isBlank()) return
    // Tags are split on commas, trimmed and stripped of empty parts, so " a, ,b," becomes [a, b].
    val tags = tagsInput.value
        .split(",")
        .map { part -> part.trim() }
        .filter { part -> part.isNotEmpty() }
    // A blank cover field is sent as null, not as an empty string.
    val coverImageUrl = coverImage.value.ifBlank { null }
    // A null or blank slug means a new dispatch; otherwise the slug names the one to update.
    if (slug.isNullOrBlank()) {
        viewModel.createDispatch(
            title = title.value,
            body = body.value,
            coverImageUrl = coverImageUrl,
            tags = tags,
            status = status.value,
            onSuccess = onTransmitSuccess
        )
    } else {
        viewModel.updateDispatch(
            slug = slug,
            title = title.value,
            body = body.value,
            coverImageUrl = coverImageUrl,
            tags = tags,
            status = status.value,
            onSuccess = onTransmitSuccess
        )
    }
}

/*
 * Reads the form's shared states when it is invoked and passes them to the view model. These are
 * the same states that the input callbacks and status setters write, so it sends whatever they
 * last stored. It creates a dispatch or updates an existing one, and it hands onTransmitSuccess on
 * as the view model's onSuccess.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.runtime.MutableState

internal class TransmitAction(
    private val slug: String?,
    private val viewModel: DispatchesViewModel,
    private val onTransmitSuccess: (String) -> Unit,
    private val tagsInput: MutableState<String>,
    private val title: MutableState<String>,
    private val body: MutableState<String>,
    private val coverImage: MutableState<String>,
    private val status: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Each piece is trimmed and empty pieces are dropped, so " a, ,b ," becomes ["a", "b"] and
        // a blank field becomes an empty list.
        val tagList = tagsInput.value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // No slug means a new dispatch; otherwise the existing one is updated
        if (slug.isNullOrBlank()) {
            viewModel.createDispatch(
                title = title.value,
                body = body.value,
                coverImageUrl = coverImage.value.ifBlank { null },
                tags = tagList,
                status = status.value,
                onSuccess = onTransmitSuccess,
            )
        } else {
            viewModel.updateDispatch(
                slug = slug,
                title = title.value,
                body = body.value,
                coverImageUrl = coverImage.value.ifBlank { null },
                tags = tagList,
                status = status.value,
                onSuccess = onTransmitSuccess,
            )
        }
    }
}

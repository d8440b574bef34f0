/*
 * Supplies the send button for the editor's top bar: a tap runs the shared submit action on the
 * current form state, and the icon tint follows the same title-and-body rule. The button is
 * disabled while title or body is blank or while isLoading is true, so taps during a pending
 * request do nothing.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
fun RowScope.DispatchEditorTopBarActions(
    slug: String?,
    viewModel: DispatchesViewModel,
    onTransmitSuccess: (String) -> Unit,
    title: MutableState<String>,
    body: MutableState<String>,
    tagsInput: MutableState<String>,
    coverImage: MutableState<String>,
    status: MutableState<String>,
    isLoading: State<Boolean>
) {
    IconButton(
        onClick = {
            DispatchEditorSubmitAction(
                slug = slug,
                viewModel = viewModel,
                onTransmitSuccess = onTransmitSuccess,
                title = title,
                body = body,
                tagsInput = tagsInput,
                coverImage = coverImage,
                status = status
            )
        },
        enabled = title.value.isNotBlank()
            && body.value.isNotBlank()
            && !isLoading.value
    ) {
        DispatchEditorSendIcon(title, body)
    }
}

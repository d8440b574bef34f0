/*
 * Shows an edit icon for staff and a delete icon for superusers, each only while a dispatch is
 * loaded. Edit sends the dispatch slug to the navigation callback, and delete just sets the shared
 * showDeleteDialog flag to true.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.velnovan.app.core.data.db.entities.DispatchEntity

/** Staff-only edit + superuser-only delete action buttons for the top app bar. */
internal class TopBarActions(
    private val onNavigateToEditor: (String) -> Unit,
    private val dispatch: State<DispatchEntity?>,
    private val isStaff: State<Boolean>,
    private val isSuperuser: State<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // Both checks read State values, so recomposition adds or removes the icons when roles or
        // the loaded dispatch change.
        if (isStaff.value && dispatch.value != null) {
            // The lambda is keyed on the State object rather than its value and reads
            // dispatch.value when clicked, so it uses the latest slug.
            val onEdit = remember(onNavigateToEditor, dispatch) {
                { onNavigateToEditor(dispatch.value!!.slug) }
            }
            IconButton(onClick = onEdit) {
                Icon(Icons.Default.Edit, contentDescription = "Edit")
            }
        }
        if (isSuperuser.value && dispatch.value != null) {
            val onDelete = remember { { showDeleteDialog.value = true } }
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Delete")
            }
        }
    }
}

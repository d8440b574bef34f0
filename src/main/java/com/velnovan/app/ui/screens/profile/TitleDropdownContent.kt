/*
 * Draws the active-title picker: a read-only text field anchoring a dropdown that lists a None
 * entry followed by the unlocked titles. The field shows selectedTitleName exactly as given.
 * Choosing any entry writes activeTitleId and closes the menu through the shared expandedDropdown
 * state. Content must run inside an ExposedDropdownMenuBox, whose scope provides menuAnchor and
 * ExposedDropdownMenu.
 */
package com.velnovan.app.ui.screens.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.velnovan.app.core.data.network.api.TitleAssignment

@OptIn(ExperimentalMaterial3Api::class)
internal class TitleDropdownContent(
    private val selectedTitleName: String,
    private val expandedDropdown: MutableState<Boolean>,
    private val unlockedTitles: List<TitleAssignment>,
    private val activeTitleId: MutableState<String?>
) {
    @Composable
    fun ExposedDropdownMenuBoxScope.Content() {
        // menuAnchor marks this field as the element the dropdown attaches to.
        val modifier = Modifier.menuAnchor().fillMaxWidth()
        val colors =
            OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onSurface,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                focusedBorderColor = MaterialTheme.colorScheme.secondary,
                unfocusedBorderColor = MaterialTheme.colorScheme.surface,
                cursorColor = MaterialTheme.colorScheme.secondary
            )
        // readOnly plus an empty onValueChange blocks typing, so the shown name changes only when
        // the caller passes a new selectedTitleName.
        OutlinedTextField(
            value = selectedTitleName,
            onValueChange = {},
            readOnly = true,
            modifier = modifier,
            label = { Text("Active Title") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = expandedDropdown.value
                )
            },
            colors = colors
        )
        // remember keeps one dismiss lambda across recompositions instead of handing the menu a
        // new callback each time.
        val dismissDropdown = remember {
            { expandedDropdown.value = false }
        }
        ExposedDropdownMenu(
            expanded = expandedDropdown.value,
            onDismissRequest = dismissDropdown,
            content = {
                MenuItems()
            }
        )
    }

    @Composable
    fun ColumnScope.MenuItems() {
        // Entry that clears the active title
        DropdownMenuItem(
            text = { Text("None") },
            onClick = remember {
                {
                    // Choosing None sets activeTitleId to null and closes the menu in the same
                    // click.
                    activeTitleId.value = null
                    expandedDropdown.value = false
                }
            }
        )
        unlockedTitles.forEach { assignment ->
            val title = assignment.title
            // Assignments without a title are skipped, so the menu can have fewer entries than
            // unlockedTitles. For example, three assignments with one null title give two entries
            // after None.
            if (title != null) {
                DropdownMenuItem(
                    text = { Text(title.name) },
                    onClick = remember(title) {
                        {
                            // The click lambda is remembered per title, so a changed title object
                            // gets a fresh lambda writing its own id. Ids are used as-is, so
                            // duplicate ids give items that set the same value.
                            activeTitleId.value = title.id
                            expandedDropdown.value = false
                        }
                    }
                )
            }
        }
    }
}

/*
 * Supplies the roadbook top bar's action buttons from the shared mode and dialog flags passed in.
 * The buttons open a PDF, toggle PDF mode, toggle single-note mode and show the config dialog, and
 * each one works by launching the picker or flipping one of those flags.
 */
package com.velnovan.app.ui.screens.roadbook

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TopAppBarActions(
    private val pdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val isPdfMode: MutableState<Boolean>,
    private val isSingleNoteMode: MutableState<Boolean>,
    private val showConfigDialog: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        // Unlike the toggles below, this handler is not wrapped in remember, so a new instance is
        // created on each recomposition.
        IconButton(
            onClick = LaunchPdfPicker(pdfLauncher),
        ) { RoadbookViewerIcons.openPdfIcon() }
        IconButton(
            onClick = remember { TogglePdfMode(isPdfMode) },
        ) { PdfModeIcon(isPdfMode) }
        // The single-note button is shown only while PDF mode is off.
        if (!isPdfMode.value) {
            IconButton(
                onClick = remember { ToggleSingleNoteMode(isSingleNoteMode) },
            ) { SingleNoteModeIcon(isSingleNoteMode) }
        }
        IconButton(
            onClick = { showConfigDialog.value = true },
        ) { RoadbookViewerIcons.externalControlIcon() }
    }
}

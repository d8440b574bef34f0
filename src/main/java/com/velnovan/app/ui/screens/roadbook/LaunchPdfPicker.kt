/*
 * Starts the given launcher with the PDF MIME type as input; its Uri-or-null result goes to the
 * launcher's own callback.
 */
package com.velnovan.app.ui.screens.roadbook

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchPdfPicker(
  private val pdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() = pdfLauncher.launch("application/pdf")

}

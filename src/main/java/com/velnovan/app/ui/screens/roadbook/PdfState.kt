package com.velnovan.app.ui.screens.roadbook

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log

/**
 * Holds the open PDF rendering state.
 * Closing releases both the renderer and its file descriptor.
 */
class PdfState(
    val renderer: PdfRenderer,
    val fileDescriptor: ParcelFileDescriptor
) {
    /**
     * The renderer is closed before its descriptor. Each close has its own catch, so a failure in
     * one never stops the other from being released.
     */
    fun close() {
        try { renderer.close() } catch (e: Exception) {
            Log.e("PdfState", "Error closing renderer: ${e.message}")
        }
        try { fileDescriptor.close() } catch (e: Exception) {
            Log.e("PdfState", "Error closing file descriptor: ${e.message}")
        }
    }
}

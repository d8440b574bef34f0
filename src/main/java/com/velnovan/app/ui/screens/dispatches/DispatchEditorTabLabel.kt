/*
 * Styles a tab caption as 13sp bold monospace text.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun DispatchEditorTabLabel(label: String) {
    // The label is shown exactly as given, with no casing or shortening applied.
    Text(
        label,
        fontSize = 13.sp,
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Bold
    )
}

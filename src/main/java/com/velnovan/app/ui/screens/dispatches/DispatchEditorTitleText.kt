/*
 * Shows the editor heading in the primary color, with text that switches between create and edit
 * mode depending on the slug.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.velnovan.app.R
import java.util.Locale

@Composable
fun DispatchEditorTitleText(slug: String?) {
    // A null or blank slug reads the localized resource and uppercases it with the root locale, so
    // the casing does not depend on the device language; edit mode uses a fixed literal.
    val title = if (slug.isNullOrBlank()) {
        stringResource(id = R.string.dispatch_editor_title).uppercase(Locale.ROOT)
    } else {
        "EDITAR DESPACHO"
    }

    Text(
        text = title,
        color = MaterialTheme.colorScheme.primary,
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Bold
    )
}

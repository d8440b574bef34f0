/*
 * Draws the inside of the transmit button: a 24dp spinner while loading, and a bold monospace
 * label otherwise. Because isLoading is a State read during composition, a change to it redraws
 * this content. The RowScope receiver means Content can only be called from a row-scoped content
 * lambda.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velnovan.app.R

internal class TransmitButtonContent(
    private val slug: String?,
    private val isLoading: State<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color    = MaterialTheme.colorScheme.onBackground,
            )
        } else {
            // This uses the same slug test as TransmitAction, so the label matches the action. A
            // null or blank slug shows the uppercased transmit string resource, and any other slug
            // shows a fixed label.
            Text(
                text       = if (slug.isNullOrBlank())
                    stringResource(R.string.dispatch_btn_transmit).uppercase()
                else
                    "GUARDAR CAMBIOS",
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

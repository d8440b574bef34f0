/*
 * Draws one fixed-size card for the mode at a given index in a lazy list, highlights it when its
 * id matches the requested mode, and reports taps through onSelect. The caller passes in the list,
 * the requested id and the callback when it builds the object, then calls it once per index. Each
 * index must be inside the list.
 */
package com.velnovan.app.ui.screens.ride

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velnovan.app.ui.theme.copper
import com.velnovan.app.ui.theme.darkTealSoft

internal class RoutingOptionItemContent(
    private val items: List<ModeOptions>,
    private val selectedRequest: String,
    private val onSelect: (ModeOptions) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val mode = items[index]
        // Mode ids are matched case-insensitively against the requested mode
        val isSelected = selectedRequest.equals(mode.id, ignoreCase = true)
        val borderColor = if (isSelected) copper else darkTealSoft
        // A selected card gets a translucent copper fill. Any other card is filled with the same
        // color as its border.
        val backgroundColor = if (isSelected) copper.copy(alpha = 0.15f) else darkTealSoft
        Surface(
            modifier = Modifier
                .width(100.dp)
                .height(110.dp)
                .clickable { onSelect(mode) },
            shape = RoundedCornerShape(16.dp),
            color = backgroundColor,
            border = BorderStroke(1.dp, borderColor),
        ) {
            ModeOptionContent(isSelected, mode)()
        }
    }
}

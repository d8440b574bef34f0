/*
 * Draws one tappable circular swatch for the hex color at index in items, marking the selected
 * color with a thicker green border.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.ColorPickerItem(
    items: List<String>,
    index: Int,
    selectedColor: String,
    greenColor: Color,
    onColorSelected: (String) -> Unit,
) {
    val colorHex = items[index]
    // parseColor throws for strings it cannot read, such as "red!" or "#12", so every entry in
    // items must be a valid color string.
    val color = Color(android.graphics.Color.parseColor(colorHex))
    // Selection is an exact string match, so "#ff0000" and "#FF0000" count as different colors.
    val isSelected = selectedColor == colorHex
    val borderWidth = if (isSelected) 3.dp else 1.dp
    val borderColor = if (isSelected) greenColor else Color.White.copy(alpha = 0.3f)
    // Clipping comes before background so the fill is cut to a circle, and the border follows that
    // same circle.
    Box(
        modifier =
            Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(color)
                .border(borderWidth, borderColor, CircleShape)
                .clickable { onColorSelected(colorHex) },
    )
}

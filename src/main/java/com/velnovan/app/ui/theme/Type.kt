/*
 * Overrides only bodyLarge with the default font family; every other text style keeps its Material
 * 3 default.
 */
package com.velnovan.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val defaultFontFamily: FontFamily = FontFamily.Default

val Typography = Typography(

    bodyLarge = TextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        letterSpacing = 0.5.sp, lineHeight = 24.sp
    )
)

/*
 * Wraps content in MaterialTheme with a color scheme chosen at composition time. Platform dynamic
 * color is used when it is requested and the device runs Android 12 or later; otherwise the named
 * scheme comes from AppThemes. The status bar is tinted to match the chosen background.
 */
package com.velnovan.app.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val VelnoVanColorScheme = darkColorScheme(
    primary = Copper,
    onPrimary = White,
    secondary = Green,
    onSecondary = White,
    tertiary = PanelTeal,
    onTertiary = Sand,
    background = DarkTeal,
    onBackground = Sand,
    surface = DarkTealSoft,
    onSurface = Sand,
    surfaceVariant = PanelTeal,
    outline = DividerTeal,
    onSurfaceVariant = Beige
)

@Composable
fun VelnoVanNativeTheme(
    themeName: String = "retro",
    darkTheme: Boolean = true,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // On devices below API 31, a true dynamicColor falls through to the named theme. darkTheme
        // only changes the dynamic scheme and the status-bar icons, because every named scheme is
        // dark.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        else -> {
            AppThemes.getTheme(themeName)
        }
    }

    val view = LocalView.current
    // Previews run in edit mode, where the view's context is not an Activity and the cast below
    // would throw.
    if (!view.isInEditMode) {
        // Runs after each successful recomposition, so the status bar follows theme changes.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            // A false darkTheme requests dark status-bar icons for a light background.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/*
 * Maps a theme key to one of four Material 3 dark color schemes held as values of the AppThemes
 * object. getTheme lowercases the key and returns the matching scheme. Any key it does not
 * recognise falls back to retro. The keys in availableThemes must stay in step with the branches
 * of getTheme, or a listed entry will silently resolve to retro.
 */
package com.velnovan.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

object AppThemes {
    /**
     * Built from the named palette in Color.kt, with the same values as VelnoVanColorScheme in
     * Theme.kt.
     */
    val retro = darkColorScheme(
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

    /**
     * Unlike retro, this scheme and the two after it use inline 0xAARRGGBB literals rather than
     * the shared palette, so changing Color.kt does not affect them.
     */
    val rallySport = darkColorScheme(
        primary = Color(0xFFDC3C28), // Vibrant Orange
        onPrimary = Color(0xFFFFFFFF),
        secondary = Color(0xFFFFC832),
        onSecondary = Color(0xFF000000),
        tertiary = Color(0xFFB4AFA0),
        onTertiary = Color(0xFF000000),
        background = Color(0xFF080808),
        onBackground = Color(0xFFF0F0EB),
        surface = Color(0xFF141414),
        onSurface = Color(0xFFF0F0EB),
        surfaceVariant = Color(0xFF262626),
        outline = Color(0xFF505050),
        onSurfaceVariant = Color(0xFFF0F0EB)
    )

    val desertRally = darkColorScheme(
        primary = Color(0xFFDC783C), 
        onPrimary = Color(0xFFFFFFFF),
        secondary = Color(0xFFB45532), 
        onSecondary = Color(0xFFF5EBDC),
        tertiary = Color(0xFF6E5646), 
        onTertiary = Color(0xFFF5EBDC),
        background = Color(0xFF2D2319), 
        onBackground = Color(0xFFF5EBDC),
        surface = Color(0xFFB49B7D), 
        onSurface = Color(0xFF231410), 
        surfaceVariant = Color(0xFF554132), 
        outline = Color(0xFF5A463A),
        onSurfaceVariant = Color(0xFF8C7056)
    )

    val forestTrail = darkColorScheme(
        primary = Color(0xFFAA8666), 
        onPrimary = Color(0xFF1F1B16),
        secondary = Color(0xFF5D8C70), 
        onSecondary = Color(0xFFF2EEE6),
        tertiary = Color(0xFF544236), 
        onTertiary = Color(0xFFF2EEE6),
        background = Color(0xFF22322B), 
        onBackground = Color(0xFFF2EEE6),
        surface = Color(0xFFDCD0BE), 
        onSurface = Color(0xFF1A1C19), 
        surfaceVariant = Color(0xFF6E5C4E), 
        outline = Color(0xFF8A735E),
        onSurfaceVariant = Color(0xFFF0EAE0)
    )

    /**
     * Each pair is a key and a display label, kept in list order. "retro" has no branch of its own
     * in getTheme and is reached through the else fallback.
     */
    val availableThemes = listOf(
        "retro" to "Retro (Night)",
        "rally_sport" to "Rally Sport (Sun)",
        "desert_rally" to "Desert Rally",
        "forest_trail" to "Forest Trail"
    )

    fun getTheme(themeName: String): ColorScheme {
        // The key is lowercased in a locale-independent way before matching, so "Desert_Rally"
        // gives desertRally, while an unknown key such as "sunset" gives retro.
        return when (themeName.lowercase()) {
            "rally_sport" -> rallySport
            "desert_rally" -> desertRally
            "forest_trail" -> forestTrail
            else -> retro
        }
    }
}

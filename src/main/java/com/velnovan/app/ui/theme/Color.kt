/*
 * Declares the shared top-level palette for the theme package; the retro scheme in AppThemes and
 * VelnoVanColorScheme in Theme.kt are assembled from these values.
 */
package com.velnovan.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the leading FF byte makes every palette color fully opaque.
 */
val Black = Color(0xFF000000)
val White = Color(0xFFFFFFFF)
val Copper = Color(0xFFB97744)
val Green = Color(0xFF0D6E6E)
val DarkTeal = Color(0xFF041B1C)
val DarkTealSoft = Color(0xFF062427)
val PanelTeal = Color(0xFF0A2F31)
val DividerTeal = Color(0xFF234248)
val Sand = Color(0xFFF5E9D2)
val Beige = Color(0xFFDCCCB2)
val MutedGreen = Color(0xFF7A9086)

// Icon accent on the dark teal panels
val riverBlue = Color(0xFF4A90B8)

// Secondary text on the dark teal backgrounds
val VelnoVanTextMuted = Color(0xFF9AAAA3)

val SurfaceAsphalt = Color(0xFF1E40AF)

val SurfaceGravel = Color(0xFFDC2626)
val SurfaceTrail = Color(0xFFEA580C)

val SurfaceUnknown = Color(0xFFEAB308)

val ProximityHot = Color(0xFF8B361C)
val ProximityWarm = Color(0xFF264F2F)
val ProximityArrived = Color(0xFFC7763A)

val LightBlue = Color(0xFF4FC3F7)

/*
 * Exposes lower-case top-level values bound to the palette's capitalised colours.
 */
package com.velnovan.app.ui.theme

/**
 * Lower-case names some screens use for the same palette colors (in a file of their own: beside the
 * capitalised ones their JVM getters would clash).
 */
val sand = Sand
val copper = Copper
val green = Green
val darkTeal = DarkTeal
val darkTealSoft = DarkTealSoft

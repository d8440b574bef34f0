/*
 * Picks one of eight fixed colors at random and passes it, with the track's id, to the
 * color-change callback.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.db.entities.TrackEntity

internal class TrackDetailRandomColorAction(
    private val onColorChange: (Long, Int) -> Unit,
    private val track: TrackEntity
) : () -> Unit {
    override fun invoke() {
        // parseColor turns each six-digit hex string into a packed ARGB int with full alpha, and
        // this happens again on every call.
        val colors = intArrayOf(
            android.graphics.Color.parseColor("#EA580C"),
            android.graphics.Color.parseColor("#06B6D4"),
            android.graphics.Color.parseColor("#22C55E"),
            android.graphics.Color.parseColor("#D946EF"),
            android.graphics.Color.parseColor("#EAB308"),
            android.graphics.Color.parseColor("#EF4444"),
            android.graphics.Color.parseColor("#3B82F6"),
            android.graphics.Color.parseColor("#A855F7")
        )
        // Each pick is independent, so the same color can come up again, including the track's
        // current one.
        val newColor = colors.random()
        onColorChange(track.id, newColor)
    }
}

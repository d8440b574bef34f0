/*
 * Holds one confetti particle's position, velocity and spin as mutable fields, with fixed size and
 * colour.
 */
package com.velnovan.app.ui.screens

import androidx.compose.ui.graphics.Color

data class ConfettiParticle(
    var x: Float,
    var y: Float,
    var velocityY: Float,
    var velocityX: Float,
    var rotation: Float,
    var rotationSpeed: Float,
    val size: Float,
    val color: Color
)

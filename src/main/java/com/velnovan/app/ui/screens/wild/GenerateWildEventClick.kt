/*
 * Turns the screen's current selections into a single generateWildEvent call on the view model. On
 * tab 0 the radius, difficulty and bearing are random and the user's picks for them are ignored;
 * on any other tab the picked radius and difficulty pass through, and the direction letter becomes
 * a random bearing within that sector.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.runtime.MutableState
import com.velnovan.app.ui.screens.EventsViewModel
import kotlin.random.Random

internal fun GenerateWildEventClick(
    viewModel: EventsViewModel,
    selectedRadius: MutableState<Int>,
    selectedDifficulty: MutableState<String>,
    tabIndex: MutableState<Int>,
    selectedDirection: MutableState<String>,
    selectedType: MutableState<String>,
    isNavigatorMode: MutableState<Boolean>
) {
    val rng = Random.Default
    val finalRadius: Int
    val finalDiff: String
    // Holds an Int on the random tab and a Double on the custom tab.
    val finalBearing: Number

    if (tabIndex.value == 0) {
        // Everything is randomized on the first tab
        finalRadius = rng.nextInt(500, 2501) // 500 to 2500
        finalDiff = if (rng.nextBoolean()) "normal" else "easy" // 50/50 odds, never hard
        // Both 0 and 360 can come out, and they point the same way.
        finalBearing = rng.nextInt(361) // 0-360
    } else {
        finalRadius = selectedRadius.value
        finalDiff = selectedDifficulty.value
        finalBearing = when (selectedDirection.value) {
            "N" -> (rng.nextDouble() * 80 - 40 + 360) % 360 // 320 to 40
            "E" -> rng.nextDouble(40.0, 151.0) // Center 95, +/- 55
            "S" -> rng.nextDouble(150.0, 221.0) // Center 185
            "W" -> rng.nextDouble(220.0, 321.0) // Center 270
            else -> rng.nextDouble(0.0, 361.0) // any direction
        }
    }

    // Type is forwarded as picked on both tabs, and the navigator flag chooses the mode string.
    viewModel.generateWildEvent(
        finalRadius,
        finalDiff,
        selectedType.value,
        finalBearing,
        if (isNavigatorMode.value) "NAVIGATOR" else "WILD"
    )
}

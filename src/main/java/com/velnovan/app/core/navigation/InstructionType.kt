/*
 * Maneuver kinds a guidance step can carry; FINISH marks arrival.
 */
package com.velnovan.app.core.navigation

enum class InstructionType {
    STRAIGHT,
    SLIGHT_RIGHT,
    RIGHT,
    SHARP_RIGHT,
    SLIGHT_LEFT,
    LEFT,
    SHARP_LEFT,
    U_TURN,
    FINISH
}

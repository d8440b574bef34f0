/*
 * Two phases of rally guidance, switched by the anticipation radius.
 */
package com.velnovan.app.ui.screens

/**
 * BLIND while the next maneuver is beyond the anticipation radius; APPROACH inside it.
 */
enum class RallyMode {
    BLIND, APPROACH
}

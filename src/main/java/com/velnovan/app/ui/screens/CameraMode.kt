/*
 * Declares the two camera modes, TOP_DOWN and CHASE, with no data.
 */
package com.velnovan.app.ui.screens

enum class CameraMode {
    TOP_DOWN, CHASE
}

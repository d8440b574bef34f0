/*
 * Names the two stages of the reset flow: request a code, then verify it.
 */
package com.velnovan.app.ui.screens.auth

enum class PasswordResetStep {
    REQUEST,
    VERIFY
}

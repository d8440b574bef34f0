/*
 * Bundles the haptic handle, view model, target slug and reaction key into one callback, so each
 * reaction button can hold its own instance.
 */
package com.velnovan.app.ui.screens.dispatches

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** React action: long-press haptic feedback, then posts the chosen reaction key. */
internal class ReactHapticAction(
    private val hapticFeedback: HapticFeedback,
    private val viewModel: DispatchesViewModel,
    private val slug: String,
    private val key: String,
) : () -> Unit {
    override fun invoke() {
        // Feedback fires before the request is sent, so the tap is felt immediately.
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        viewModel.reactToDispatch(slug, key)
    }
}

/*
 * Stores the given roadbook action as the one being bound, replacing any earlier one.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.runtime.MutableState

internal class SetBindingAction(private val action: RoadbookAction, private val bindingAction: MutableState<RoadbookAction?>) : () -> Unit {
  override fun invoke() {
    bindingAction.value = action
  }
}

/*
 * Turns hardware key-down presses into roadbook actions while external controls are enabled, or
 * records the pressed key for an action that is waiting for a binding. The handler is passed as a
 * key-event callback and works only through state it shares with the screen. Mapping lookups read
 * the snapshot map, navigation changes the active note index and the odometer, and PDF scrolling
 * is launched on the given scope.
 */
package com.velnovan.app.ui.screens.roadbook

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.key.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class KeyMappingHandler(
  private val mappings: SnapshotStateMap<RoadbookAction, Int>,
  private val scope: CoroutineScope,
  private val roadbook: Roadbook,
  private val externalControlsEnabled: MutableState<Boolean>,
  private val bindingAction: MutableState<RoadbookAction?>,
  private val sharedPrefs: SharedPreferences,
  private val isPdfMode: MutableState<Boolean>,
  private val pdfListState: LazyListState,
  private val activeNoteIndex: MutableState<Int>,
  private val currentOdometer: MutableState<Double>,
) : (KeyEvent) -> Boolean {
    // While an action waits for a binding, the pressed key is stored for it instead of being handled.
    override fun invoke(keyEvent: KeyEvent): Boolean = externalControlsEnabled.value && keyEvent.nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN && run {
            val keyCode = keyEvent.nativeKeyEvent.keyCode
            when (bindingAction.value) {
                // Takes the first action whose saved key code matches, so an unmapped key returns
                // false and the event is not consumed.
                null -> mappings.entries.find { it.value == keyCode }?.key?.let { action ->
                        when (action) {
                            // In PDF mode the list scrolls by a fixed 350 pixels; otherwise the
                            // active note moves only if a later note exists.
                            RoadbookAction.NEXT_VIGNETTE -> if (isPdfMode.value) scope.launch { pdfListState.animateScrollBy(350f) } else if (activeNoteIndex.value < roadbook.notes.size - 1) {
                                activeNoteIndex.value += 1
                                // This reads the note after the index has changed, so the odometer
                                // jumps to the new note's kmTotal.
                                currentOdometer.value = roadbook.notes[activeNoteIndex.value].kmTotal
                            }
                            RoadbookAction.PREV_VIGNETTE -> if (isPdfMode.value) scope.launch { pdfListState.animateScrollBy(-350f) } else if (activeNoteIndex.value > 0) {
                                activeNoteIndex.value -= 1
                                currentOdometer.value = roadbook.notes[activeNoteIndex.value].kmTotal
                            }
                            RoadbookAction.TRIP_PLUS -> currentOdometer.value += 0.1
                            // The reading is clamped at zero, so 0.05 minus 0.1 gives 0.0 rather
                            // than a negative value.
                            RoadbookAction.TRIP_MINUS -> currentOdometer.value = (currentOdometer.value - 0.1).coerceAtLeast(0.0)
                            RoadbookAction.TRIP_RESET -> currentOdometer.value = 0.0
                            else -> Unit
                        }
                        // Every mapped key is reported as consumed, even when its action falls to
                        // the else branch.
                        true
                    } ?: false
                else -> {
                    val action = bindingAction.value!!
                    saveMapping(mappings, sharedPrefs, action, keyCode)
                    // Clearing the pending action ends binding, so the next press runs actions
                    // again.
                    bindingAction.value = null
                    true
                }
            }
        }
}

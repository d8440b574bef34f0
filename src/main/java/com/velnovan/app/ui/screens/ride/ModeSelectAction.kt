/*
 * A click handler that passes only the option's id to onSelect, not the whole option.
 */
package com.velnovan.app.ui.screens.ride

internal class ModeSelectAction(private val onSelect: (String) -> Unit, private val mode: ModeOptions) : () -> Unit {
    override operator fun invoke() {
        onSelect(mode.id)
    }
}

/*
 * Stores raw radius text as typed; it is not parsed or checked here.
 */
package com.velnovan.app.ui.screens.admin

import androidx.compose.runtime.MutableState

internal class CreateSystemEventDialogRadiusChange(
    private val radius: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) { radius.value = it }
}

/*
 * A function object of type (Boolean) -> Unit that passes its argument straight to
 * repository.setAutoPause.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.SettingsRepository

internal class SetAutoPause(private val repository: SettingsRepository) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        repository.setAutoPause(it)
    }
}

package com.velnovan.app.ui.screens.admin

import com.velnovan.app.core.copilot.InfamousCopilot
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets the admin copilot test screen, a composable without constructor injection, fetch the
 * singleton copilot from the application component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AdminCopilotEntryPoint {
    fun infamousCopilot(): InfamousCopilot
}

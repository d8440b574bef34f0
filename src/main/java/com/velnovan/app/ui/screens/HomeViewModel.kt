/*
 * Holds the home screen's logic. On creation it registers map files already on disk, and it can
 * record that the offline-map onboarding was answered. The context it keeps is the application
 * one, so no activity is held.
 */
package com.velnovan.app.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.DispatchRepository
import com.velnovan.app.core.data.repository.OfflineMapRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.location.LocationStateHolder
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * View model of the home screen and of the offline-map onboarding that it opens.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val offlineMapRepository: OfflineMapRepository,
    private val settingsRepository: SettingsRepository,
    private val dispatchRepository: DispatchRepository,
    @ApplicationContext private val context: Context,
    private val locationState: LocationStateHolder
) : ViewModel() {

    init {
        // Runs in viewModelScope, so the sync is cancelled if the view model is cleared before it
        // ends. It starts once per instance.
        viewModelScope.launch {
            // Registers .pmtiles files already on disk (e.g. the Iberia file the onboarding
            // downloads) that are not yet in the offline map table.
            offlineMapRepository.syncLocalFiles(context)
        }
    }

    /**
     * Records that the offline-map onboarding was answered, so it is not offered again.
     */
    fun markOnboardingDone() {
        settingsRepository.setOfflineOnboardingDone(true)
    }
}

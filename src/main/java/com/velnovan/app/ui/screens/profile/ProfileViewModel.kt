/*
 * Builds the profile screen state by merging the signed-in user's identity with totals from
 * locally stored tracks, and handles tab, edit-dialog, profile-save and friend-removal actions.
 * loadProfileData starts one long-lived collector, kept in dataJob, that recomputes the local
 * totals whenever either source emits. It passes each non-null identity through updateUiWithData
 * and mapToUiModel into uiState. A separate one-shot coroutine asks the backend for the profile
 * and only reports its failure. Every action writes to the single _uiState flow through update.
 */
package com.velnovan.app.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.network.api.UserIdentity
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.BadgeRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.util.ImageCacheManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Manages the data state for the User Profile.
 * Combines local track data with the backend user identity.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val trackRepository: TrackRepository,
    private val imageCacheManager: ImageCacheManager,
    private val badgeRepository: BadgeRepository
) : ViewModel() {

    /**
     * The only mutable state for the screen. Each write goes through update and copy, so
     * concurrent coroutines change only the fields they name.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * Holds the current collector so that a reload can cancel it, leaving at most one collector
     * started here running.
     */
    private var dataJob: Job? = null

    init {
        loadProfileData()
    }

    /**
     * Initializes the data pipeline for the profile screen.
     * Uses [combine] to merge the user identity and local track statistics,
     * and requests the profile from the backend.
     */
    fun loadProfileData() {
        // isLoading is cleared only when a non-null identity is mapped or getProfile fails.
        _uiState.update { it.copy(isLoading = true, error = null) }

        // This collector runs until the ViewModel is cleared. A later call here, such as the one
        // from removeFriend, replaces it.
        dataJob?.cancel()
        dataJob = viewModelScope.launch {
            // combine emits only after both flows have emitted once, then again on each later
            // emission from either. For example, tracks of 1500 m and 2500 m give 4.0 km and a
            // count of 2.
            authRepository.userIdentity.combine(
                trackRepository.getAllTracks()
            ) { identity, tracks ->
                val localTotalDistKm = tracks.sumOf { it.totalDistanceMeters } / 1000.0
                val localTotalCount = tracks.size
                Triple(identity, localTotalDistKm, localTotalCount)
            }.collect { (identity, localDist, localCount) ->
                updateUiWithData(identity, localDist, localCount)
            }
        }

        // This coroutine is not stored in dataJob, so a reload does not cancel it. On success it
        // changes no state itself.
        viewModelScope.launch {
            val result = authRepository.getProfile()
            if (result.isFailure) {
                _uiState.update { it.copy(isLoading = false, error = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Prefetches the avatar and publishes a [ProfileUiModel] built from the
     * backend identity and the local track totals.
     */
    private fun updateUiWithData(identity: UserIdentity?, localDistKm: Double, localCount: Int) {
        // A null identity leaves the previous state untouched, including isLoading.
        if (identity == null) return

        // Prefetch the avatar image
        viewModelScope.launch(Dispatchers.IO) {
            val urlsToPrefetch = mutableListOf<String>()
            identity.profile?.avatar_url?.takeIf { it.isNotBlank() }?.let { urlsToPrefetch.add(it) }
            if (urlsToPrefetch.isNotEmpty()) {
                imageCacheManager.prefetch(urlsToPrefetch)
            }
        }

        val uiModel = mapToUiModel(identity, localDistKm, localCount)

        _uiState.update {
            it.copy(
                userProfile = uiModel,
                isLoading = false
            )
        }
    }

    /**
     * Maps the backend [UserIdentity] and the local track totals into a [ProfileUiModel].
     */
    private fun mapToUiModel(identity: UserIdentity, localDistKm: Double, localCount: Int): ProfileUiModel =
        identity.let {
        val stats = it.stats_summary
        val legacyStats = it.stats
        
        // Ensure safe fallback to backend values
        val backendDistanceKm = stats?.total_distance_km ?: legacyStats?.totalKm ?: 0.0
        val backendTrackCount = stats?.total_tracks ?: legacyStats?.adventures ?: 0

        // Use the larger of the backend and local values
        val finalDistanceKm = maxOf(backendDistanceKm, localDistKm)
        val finalTrackCount = maxOf(backendTrackCount, localCount)

        // Resolve the tier name
        val rawTier = it.profile?.featured_tier_slug 
            ?: it.tier 
            ?: it.computed_identity?.tier 
            ?: "Rookie"
            
        // A tier_progress of 45.0 gives a tierProgress of 0.45 and a nextLevelPercent of 45. The
        // distance is converted back to meters because formatDistance takes meters.
        ProfileUiModel(
            username = it.username,
            joinDate = it.date_joined,
            tier = rawTier.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() },
            tierProgress = (it.computed_identity?.tier_progress ?: 0.0).toFloat() / 100f,
            nextLevelPercent = (it.computed_identity?.tier_progress ?: 0.0).toInt(),
            totalDistanceFormatted = formatDistance(finalDistanceKm.toFloat() * 1000f), // formatDistance expects meters
            totalActivities = finalTrackCount.toString(),
            countriesVisited = (stats?.countries_count ?: 0).toString(),
            totalElevationFormatted = "${stats?.total_elevation_gain_m?.toInt() ?: 0}m",
            badges = it.badges ?: emptyList(),
            friends = it.friends ?: emptyList(),
            archetypes = it.computed_identity?.archetypes ?: emptyList(),
            rawIdentity = it
        )
    }

    private fun formatDistance(meters: Float): String {
        // 13200 m gives "13.2K". 850 m gives "850" with no unit. The decimal separator follows the
        // default locale.
        return if (meters >= 1000) {
            String.format(Locale.getDefault(), "%.1fK", meters / 1000f)
        } else {
            "${meters.toInt()}"
        }
    }

    fun onTabSelected(index: Int) {
        _uiState.update { it.copy(selectedTabIndex = index) }
        // Report that the stats tab was opened
        if (index == 2) {
            viewModelScope.launch {
                badgeRepository.reportStatsOpened()
            }
        }
    }

    fun onEditDialogDismiss(saved: Boolean) {
        _uiState.update { it.copy(showEditDialog = !saved) }
    }

    fun updateProfile(
        bio: String?,
        location: String?,
        avatar: String?,
        allowTracking: Boolean,
        activeTitleId: String? = null,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            // Clears any earlier error so that only this save's outcome is shown.
            _uiState.update { it.copy(isSaving = true, error = null) }
            try {
                val result = authRepository.updateProfile(bio, location, avatar, allowTracking, activeTitleId)
                if (!result.isSuccess) {
                    // A failure with no exception still reaches the catch block, with the generic
                    // message.
                    throw result.exceptionOrNull() ?: Exception("Update failed")
                }
                _uiState.update { it.copy(isSaving = false) }
                // Runs only after isSaving is reset, so the caller sees a finished state.
                onSuccess()
            } catch (e: Exception) {
                _uiState.update { it.copy(isSaving = false, error = e.message ?: "Update failed") }
            }
        }
    }

    fun removeFriend(friendId: Int) {
        viewModelScope.launch {
            val result = authRepository.removeFriend(friendId)
            // A failed removal changes no state. Success reruns loadProfileData, which replaces
            // the collector and requests the profile again.
            if (result.isSuccess) {
                // Refresh data to update lists
                loadProfileData()
            }
        }
    }

}

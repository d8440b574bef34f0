package com.velnovan.app.ui.screens.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.AdminEventRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lists, creates, edits and deletes the system events of the admin screen. Every successful change
 * reloads the list from the server.
 */
@HiltViewModel
class AdminEventViewModel @Inject constructor(
    private val adminEventRepository: AdminEventRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminEventUiState())
    val uiState: StateFlow<AdminEventUiState> = _uiState.asStateFlow()

    init {
        loadEvents()
    }

    fun loadEvents() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            adminEventRepository.getSystemEvents().fold(
                onSuccess = { events -> _uiState.update { it.copy(events = events, isLoading = false) } },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error loading events") } }
            )
        }
    }

    fun createEvent(
        title: String,
        description: String,
        lat: Double,
        lon: Double,
        radius: Double,
        meta: String? = null,
        iconEmoji: String? = null
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            adminEventRepository.createSystemEvent(title, description, lat, lon, radius, meta, iconEmoji)
                .onSuccess { loadEvents() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error creating event") } }
        }
    }

    fun updateEvent(
        eventId: Int,
        title: String,
        description: String,
        lat: Double? = null,
        lon: Double? = null,
        radius: Double? = null,
        meta: String? = null,
        iconEmoji: String? = null
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            adminEventRepository.updateSystemEvent(eventId, title, description, lat, lon, radius, meta, iconEmoji)
                .onSuccess { loadEvents() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error updating event") } }
        }
    }

    fun deleteEvent(eventId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            adminEventRepository.deleteSystemEvent(eventId)
                .onSuccess { loadEvents() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error deleting event") } }
        }
    }
}

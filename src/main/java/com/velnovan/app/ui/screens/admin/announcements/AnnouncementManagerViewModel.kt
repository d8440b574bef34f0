/*
 * Holds the announcement list state and runs each repository call in viewModelScope, so pending
 * calls are cancelled together with the view model. Each action sets isLoading and clears the
 * error before its call. A failure ends loading and stores the exception message or a fixed
 * fallback. Create and delete never edit the list themselves; on success they call
 * loadAnnouncements, which fetches the list again and ends loading.
 */
package com.velnovan.app.ui.screens.admin.announcements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.AnnouncementRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lists, creates and deletes announcements. Every successful change reloads the list.
 */
@HiltViewModel
class AnnouncementManagerViewModel @Inject constructor(
    private val repository: AnnouncementRepository
) : ViewModel() {

    /**
     * Private and mutable; the screen only gets the read-only view below, so every change goes
     * through these methods.
     */
    private val _uiState = MutableStateFlow(AnnouncementManagerUiState())
    val uiState: StateFlow<AnnouncementManagerUiState> = _uiState.asStateFlow()

    /**
     * Runs once when the view model is created, so the list is filled the first time the screen
     * shows.
     */
    init {
        loadAnnouncements()
    }

    fun loadAnnouncements() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // fold handles both outcomes of the Result; on success the fetched list replaces the
            // old one whole rather than being merged into it.
            repository.getAnnouncements().fold(
                onSuccess = { list -> _uiState.update { it.copy(announcements = list, isLoading = false) } },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error loading announcements") } }
            )
        }
    }

    fun createAnnouncement(title: String, message: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.createAnnouncement(title, message)
                .onSuccess { loadAnnouncements() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error creating announcement") } }
        }
    }

    fun deleteAnnouncement(id: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.deleteAnnouncement(id)
                .onSuccess { loadAnnouncements() }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error deleting announcement") } }
        }
    }
}

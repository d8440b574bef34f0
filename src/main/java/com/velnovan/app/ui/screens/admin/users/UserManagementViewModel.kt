/*
 * Keeps the search query and its results in one state flow and runs repository calls in
 * viewModelScope. loadUsers reads the query when it is called and replaces the user list with the
 * response's results. Ban and unban leave the list and the loading flag alone. On success they
 * call loadUsers, so the list shows the server's new state, and on failure they only set the
 * error.
 */
package com.velnovan.app.ui.screens.admin.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.UserAdminRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Searches users (first page only) and bans or unbans them. A ban or unban reloads the list with
 * the current search.
 */
@HiltViewModel
class UserManagementViewModel @Inject constructor(
    private val repository: UserAdminRepository
) : ViewModel() {

    /**
     * Private and mutable; the screen reads only the read-only view below.
     */
    private val _uiState = MutableStateFlow(UserManagementUiState())
    val uiState: StateFlow<UserManagementUiState> = _uiState.asStateFlow()

    /**
     * The first load uses the empty starting query, which loadUsers turns into null.
     */
    init {
        loadUsers()
    }

    fun onSearchQueryChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
    }

    /**
     * A blank search is sent as null, so the whole list is returned.
     */
    fun loadUsers() {
        // Read before launching, so the request uses the query as it was at the tap even if typing
        // continues. ifBlank turns an empty query or one of only spaces into null.
        val search = _uiState.value.searchQuery.ifBlank { null }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Only response.results is stored; nothing else from the response reaches the state.
            repository.listUsers(search = search).fold(
                onSuccess = { response -> _uiState.update { it.copy(users = response.results, isLoading = false) } },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Error loading users") } }
            )
        }
    }

    fun banUser(userId: Int) {
        viewModelScope.launch {
            repository.banUser(userId)
                .onSuccess { loadUsers() }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Error banning user") } }
        }
    }

    fun unbanUser(userId: Int) {
        viewModelScope.launch {
            repository.unbanUser(userId)
                .onSuccess { loadUsers() }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Error unbanning user") } }
        }
    }
}

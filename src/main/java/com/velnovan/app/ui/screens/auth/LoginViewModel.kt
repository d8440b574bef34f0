/*
 * Holds the login and registration form state for one screen and sends the sign-in or sign-up
 * request. Each field callback copies a new value into one immutable state held in a StateFlow.
 * submit reads that state, marks it loading, calls the repository's login or register, and writes
 * the outcome back. The language and login-status flows come straight from the repositories,
 * unchanged. Only a successful login, not a registration, also starts an immediate sync before the
 * caller's success callback runs.
 */
package com.velnovan.app.ui.screens.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.network.sync.SyncScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {
    /**
     * Launches the write and returns at once, so the caller gets no result or error from it.
     */
    fun setLanguage(code: String) {
        viewModelScope.launch {
            settingsRepository.setLanguage(code)
        }
    }

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    val currentLanguage: StateFlow<String> = settingsRepository.language

    val isLoggedIn: StateFlow<Boolean?> = authRepository.isLoggedInFlow

    fun onUsernameChange(newValue: String) {
        _uiState.value = _uiState.value.copy(username = newValue)
    }

    fun onPasswordChange(newValue: String) {
        _uiState.value = _uiState.value.copy(password = newValue)
    }

    fun onEmailChange(newValue: String) {
        _uiState.value = _uiState.value.copy(email = newValue)
    }

    /**
     * Clearing the error on a mode switch stops a message from the other mode from staying on
     * screen.
     */
    fun toggleMode(isLogin: Boolean) {
        _uiState.value = _uiState.value.copy(isLoginMode = isLogin, error = null)
    }

    fun submit(context: Context, onSuccess: () -> Unit) {
        val state = _uiState.value
        // Ignores a submit while a request is already running.
        if (state.isLoading) return
        viewModelScope.launch {
            _uiState.value = state.copy(isLoading = true, error = null)
            // Login mode sends only username and password. Register mode also sends the email.
            val result = if (state.isLoginMode) {
                authRepository.login(state.username, state.password)
            } else {
                authRepository.register(state.username, state.email, state.password)
            }
            // Both branches build on the snapshot taken when submit was called. Success keeps the
            // submitted fields and mode. Failure shows the exception's message, or a fixed
            // fallback when it has none.
            result.fold(
                onSuccess = {
                    _uiState.value = state.copy(isLoading = false)
                    if (state.isLoginMode) {
                        // Only a login starts the sync, and it is started before onSuccess is
                        // called.
                        SyncScheduler.triggerImmediateSync(context)
                    }
                    onSuccess()
                },
                onFailure = {
                    _uiState.value = state.copy(
                        isLoading = false,
                        error = it.message ?: "Unknown error"
                    )
                }
            )
        }
    }

    /**
     * Suspends until the tokens and the cached identity are cleared, so callers can navigate
     * to the login screen right after it returns.
     */
    suspend fun logout() {
        // Runs in the view model's scope, so the caller resumes on the main thread once it is done.
        viewModelScope.launch { authRepository.logout() }.join()
    }
}

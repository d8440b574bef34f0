/*
 * Runs a two-step password reset: an email requests a code, then the code and a new password
 * confirm it. Field callbacks copy input into one state flow. requestReset moves the step from
 * REQUEST to VERIFY on success, and confirmReset hands the email to the caller on success. Each
 * request sets isLoading before launching and clears it when the result comes back, storing the
 * error message on failure.
 */
package com.velnovan.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PasswordResetViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(PasswordResetUiState())
    val uiState: StateFlow<PasswordResetUiState> = _uiState.asStateFlow()

    fun onEmailChange(email: String) {
        _uiState.value = _uiState.value.copy(email = email)
    }

    fun onCodeChange(code: String) {
        _uiState.value = _uiState.value.copy(code = code)
    }

    fun onNewPasswordChange(password: String) {
        _uiState.value = _uiState.value.copy(newPassword = password)
    }

    fun requestReset() {
        val email = _uiState.value.email
        // A blank email returns without changing state, so no loading flag or error is set.
        if (email.isBlank()) return

        // The loading flag is set before the launch, so it is already true when this call returns.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            authRepository.requestPasswordReset(email).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(isLoading = false, step = PasswordResetStep.VERIFY)
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = it.message ?: "Error requesting reset")
                }
            )
        }
    }

    fun confirmReset(onSuccess: (String) -> Unit) {
        val state = _uiState.value
        // The email is not checked here. It is the value kept from the request step.
        if (state.code.isBlank() || state.newPassword.isBlank()) return

        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            // Sends the snapshot taken when this was called, so edits typed while the request runs
            // are not sent.
            authRepository.confirmPasswordReset(state.email, state.code, state.newPassword).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    onSuccess(state.email)
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = it.message ?: "Error confirming reset")
                }
            )
        }
    }
}

/*
 * Runs email verification in two calls: request a code, then confirm the typed code with
 * AuthRepository. Each state change replaces the whole value through copy. The loading flag is set
 * synchronously before the coroutine starts, so the screen sees it on the same frame as the tap.
 * isCodeSent turns true on the first successful send, and nothing here sets it back to false.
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
class EmailVerificationViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {
    /**
     * Private and mutable; screens read only the read-only flow below.
     */
    private val _uiState = MutableStateFlow(EmailVerificationUiState())
    val uiState: StateFlow<EmailVerificationUiState> = _uiState.asStateFlow()

    /**
     * Stores the typed code exactly as given; no trimming or length check happens here.
     */
    fun updateCode(code: String) {
        _uiState.value = _uiState.value.copy(code = code)
    }

    /**
     * Success moves to the code step. Failure stays on the current step, with the message or a
     * fallback.
     */
    fun sendVerificationCode() {
        // Set before launch, so loading shows at once and any earlier error is cleared before the
        // new request.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            authRepository.requestEmailVerification().fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(isLoading = false, isCodeSent = true)
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = it.message ?: "Error sending code")
                }
            )
        }
    }

    /**
     * Sends the same request as the first send, so on success isCodeSent simply stays true.
     */
    fun resendVerificationCode() {
        sendVerificationCode()
    }

    /**
     * A blank code returns at once. onSuccess runs only after the server accepted the code.
     */
    fun verifyCode(onSuccess: () -> Unit) {
        val code = _uiState.value.code
        // The check comes before loading is set, so a blank code changes no state at all and the
        // callback is not called.
        if (code.isBlank()) return

        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            authRepository.confirmEmailVerification(code).fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    onSuccess()
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = it.message ?: "Error verifying code")
                }
            )
        }
    }
}

/*
 * Handles sign-in, registration, password reset, email verification, profile edits and friend
 * changes by wrapping two AuthApi clients: one for unauthenticated calls and one for calls on the
 * signed-in account. TokenManager stores the tokens, and the last known UserIdentity is cached in
 * a StateFlow. Each network method runs on Dispatchers.IO and turns thrown exceptions into
 * Result.failure instead of throwing. Successful profile fetches and profile updates overwrite the
 * cached identity. Logout clears both the tokens and the cache.
 */
package com.velnovan.app.core.data.repository

import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.di.AuthRetrofit
import com.velnovan.app.core.di.AuthenticatedRetrofit
import com.velnovan.app.core.data.network.api.AuthApi
import com.velnovan.app.core.data.network.api.EmailVerifyConfirmRequest
import com.velnovan.app.core.data.network.api.LoginRequest
import com.velnovan.app.core.data.network.api.PasswordResetConfirmRequest
import com.velnovan.app.core.data.network.api.PasswordResetRequest
import com.velnovan.app.core.data.network.api.RegisterRequest
import com.velnovan.app.core.data.network.api.ScanRequest
import com.velnovan.app.core.data.network.api.ScanResponse
import com.velnovan.app.core.data.network.api.UpdateProfileRequest
import com.velnovan.app.core.data.network.api.UserIdentity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class AuthRepository @Inject constructor(
    @AuthRetrofit private val api: AuthApi,
    @AuthenticatedRetrofit private val privateApi: AuthApi,
    private val tokenManager: TokenManager
) {

    /**
     * Only getProfile takes this lock. login, logout and the update methods emit into
     * _userIdentity without it, so they can interleave with a locked fetch.
     */
    private val profileMutex = Mutex()
    /**
     * Holds null until the first successful fetch or update, and again after logout.
     */
    private val _userIdentity = MutableStateFlow<UserIdentity?>(null)

    /**
     * Comes straight from TokenManager and never reads the cached identity, so it can be true
     * while userIdentity is still null.
     */
    val isLoggedInFlow: StateFlow<Boolean> = tokenManager.isLoggedIn()
    val userIdentity: StateFlow<UserIdentity?> = _userIdentity.asStateFlow()

    suspend fun login(username: String, password: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = api.login(LoginRequest(username, password))
            // Tokens are saved before the profile fetch below. A null refreshToken is saved as an
            // empty string.
            tokenManager.saveTokens(
                accessToken = response.accessToken,
                refreshToken = response.refreshToken ?: "",
                signingKey = response.signingKey
            )
            
            // Fetch profile directly using the private API; a failure here does not fail the login
            try {
                val profile = privateApi.getProfile()
                // The catch swallows profile errors, so login still succeeds and the cache can
                // stay null. A later getProfile() call then fetches the profile itself.
                _userIdentity.emit(profile)
            } catch (e: Exception) {
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun register(username: String, email: String, password: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            api.register(RegisterRequest(username, email, password))
            // The result of the whole call is login's Result. If registration succeeds but the
            // follow-up login fails, the caller gets a failure even though the account was
            // created.
            login(username, password)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Retrieves the current user's full identity profile from the server.
     * Thread-safe via Mutex. Caches identity in StateFlow for subsequent calls.
     *
     * @param forceRefresh Force re-fetch even if cached identity exists.
     * @return Result containing UserIdentity or error.
     */
    suspend fun getProfile(forceRefresh: Boolean = false): Result<UserIdentity> = withContext(Dispatchers.IO) {
        // Concurrent callers are serialized. A caller waiting on the lock sees the identity the
        // first caller cached and returns it without a second request.
        profileMutex.withLock {
            try {
                // Return cached identity if available and not forced refresh
                if (!forceRefresh) {
                    val cached = _userIdentity.value
                    if (cached != null) {
                        // Returns from the withLock lambda, whose value becomes the result of
                        // withContext and so of the method.
                        return@withLock Result.success(cached)
                    }
                }

                val profile = privateApi.getProfile()
                // Exceptions are caught inside the lock, so a failed fetch leaves the previous
                // cached value in place.
                _userIdentity.emit(profile)
                Result.success(profile)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    suspend fun requestPasswordReset(email: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            api.requestPasswordReset(PasswordResetRequest(email))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun confirmPasswordReset(email: String, code: String, newPassword: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            api.confirmPasswordReset(PasswordResetConfirmRequest(email, code, newPassword))
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun requestEmailVerification(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            privateApi.requestEmailVerification()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun confirmEmailVerification(code: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            privateApi.confirmEmailVerification(EmailVerifyConfirmRequest(code))
            // Refresh profile after verification
            getProfile(forceRefresh = true)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Toggles the tracking preference on the server and syncs state locally.
     */
    suspend fun updateTrackingPreference(allow: Boolean): Result<UserIdentity> = withContext(Dispatchers.IO) {
        try {
            // Only allow_tracking is set here, so every other field keeps UpdateProfileRequest's
            // default.
            val updatedProfile = privateApi.updateProfile(UpdateProfileRequest(allow_tracking = allow))
            // Replaces the cache with the server's response, including fields this call did not
            // change.
            _userIdentity.emit(updatedProfile)
            Result.success(updatedProfile)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Updates user profile details like bio, location, avatar, tracking preference and active title.
     */
    suspend fun updateProfile(
        bio: String?, 
        location: String?, 
        avatarBase64: String? = null,
        allowTracking: Boolean? = null,
        activeTitleId: String? = null
    ): Result<UserIdentity> = withContext(Dispatchers.IO) {
        // The arguments are positional, so their order must match UpdateProfileRequest's parameter
        // order. Any argument left null is passed as null in the request.
        val request = UpdateProfileRequest(allowTracking, bio, location, avatarBase64, activeTitleId)
        try {
            val updatedProfile = privateApi.updateProfile(request)
            _userIdentity.emit(updatedProfile)
            Result.success(updatedProfile)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Scans a friend's QR token to add them as a friend.
     */
    suspend fun scanFriend(qrToken: String): Result<ScanResponse> = withContext(Dispatchers.IO) {
        try {
            val response = privateApi.scanFriend(ScanRequest(qrToken))
            // Refresh profile to get updated friend list
            getProfile(forceRefresh = true)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike the other methods, this returns no Result, so an exception from clearTokens reaches
     * the caller.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            tokenManager.clearTokens()
            // Emitting null makes userIdentity observers see the signed-out state, and the next
            // getProfile call goes to the network.
            _userIdentity.emit(null)
        }
    }

    suspend fun removeFriend(friendId: Int): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            privateApi.removeFriend(friendId)
            // Refresh profile to get updated friend list
            getProfile(forceRefresh = true)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A synchronous check of whether an access token exists, independent of isLoggedInFlow.
     */
    fun isLoggedIn(): Boolean = tokenManager.getAccessToken() != null
}

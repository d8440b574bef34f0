/*
 * Declares Retrofit suspend calls for registration, login, token refresh, profile, password reset,
 * friend scan and removal, and email verification. Login and refresh both yield a TokenResponse,
 * and the GET and PATCH profile calls share one path and return the same UserIdentity shape. Calls
 * typed Any read the response body without a fixed shape.
 */
package com.velnovan.app.core.data.network.api

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @POST("register/")
    suspend fun register(@Body request: RegisterRequest): Any

    @POST("login/")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    @POST("refresh/")
    suspend fun refresh(@Body request: RefreshRequest): TokenResponse

    @GET("profile/me/")
    suspend fun getProfile(): UserIdentity

    @PATCH("profile/me/")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): UserIdentity

    /** Password Reset (Request) */
    @POST("password-reset/")
    suspend fun requestPasswordReset(@Body request: PasswordResetRequest): Any

    /** Password Reset (Confirm) */
    @POST("password-reset/confirm/")
    suspend fun confirmPasswordReset(@Body request: PasswordResetConfirmRequest): Any

    /** User Scan */
    @POST("social/scan/")
    suspend fun scanFriend(@Body request: ScanRequest): ScanResponse

    /**
     * friendId fills the path segment.
     */
    @DELETE("friends/{friendId}/")
    suspend fun removeFriend(@Path("friendId") friendId: Int): RemoveFriendResponse

    /**
     * Sends no body; the call names no user or address.
     */
    @POST("email-verify/")
    suspend fun requestEmailVerification(): Any

    @POST("email-verify/confirm/")
    suspend fun confirmEmailVerification(@Body request: EmailVerifyConfirmRequest): Any
}

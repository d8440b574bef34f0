/*
 * OkHttp authenticator shared by all requests of the authenticated client. Calls are serialized on
 * the authenticator. The access token the failed request carried is compared with the stored one,
 * so a refresh another thread already made is reused, and only otherwise is the refresh token
 * spent. TokenManager is the state it reads and writes.
 */
package com.velnovan.app.core.auth

import com.velnovan.app.core.data.network.api.AuthApi
import com.velnovan.app.core.data.network.api.RefreshRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit

/**
 * Answers a 401 of the authenticated client: trades the stored refresh token for new tokens through
 * the unauthenticated auth Retrofit, saves them and repeats the request once. Without a refresh
 * token, or when the refresh fails, the tokens are cleared (the session ends) and the 401 stands.
 */
class TokenAuthenticator(
    private val tokenManager: TokenManager,
    authRetrofit: Retrofit,
) : Authenticator {

    private val authApi: AuthApi = authRetrofit.create(AuthApi::class.java)

    override fun authenticate(route: Route?, response: Response): Request? {
        // The request already went out with a refreshed token: give up rather than loop.
        if (response.priorResponse != null) return null

        // Serializes concurrent 401s so only one of them calls refresh; the others then find the
        // new token already stored.
        synchronized(this) {
            // Null when the request had no Authorization header, so any stored token then counts
            // as newer.
            val sentToken = response.request.header("Authorization")?.removePrefix("Bearer ")
            val currentToken = tokenManager.getAccessToken()
            // Another request refreshed while this one waited: repeat it with the new token.
            if (currentToken != null && currentToken != sentToken) {
                return response.request.withToken(currentToken)
            }

            val refreshToken = tokenManager.getRefreshToken()
            if (refreshToken.isNullOrBlank()) {
                tokenManager.clearTokens()
                return null
            }

            val tokens = try {
                // authenticate is synchronous, so the suspend call blocks the OkHttp thread until
                // the refresh answers.
                runBlocking { authApi.refresh(RefreshRequest(refreshToken)) }
            } catch (e: Exception) {
                tokenManager.clearTokens()
                return null
            }
            // A refresh answer without a new refresh token keeps the current one.
            tokenManager.saveTokens(
                accessToken = tokens.accessToken,
                refreshToken = tokens.refreshToken ?: refreshToken,
                signingKey = tokens.signingKey
            )
            // OkHttp sends this request again, and its answer carries a priorResponse, so a second
            // 401 ends the retries.
            return response.request.withToken(tokens.accessToken)
        }
    }

    private fun Request.withToken(token: String): Request =
        newBuilder().header("Authorization", "Bearer $token").build()
}

/*
 * Session token store over one private SharedPreferences file, with a login state derived from
 * whether an access token is present. saveTokens and clearTokens update that state directly, while
 * changes written by other instances reach it through the preference listener.
 */
package com.velnovan.app.core.auth

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the session tokens in SharedPreferences. Every getter reads the preferences again, so
 * instances made ad hoc (workers, composables) see what the app's singleton saved, and the other
 * way round: the login flow follows every change of the stored access token.
 */
class TokenManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Seeded once, when the instance is built, from the stored access token.
     */
    private val _isLoggedIn = MutableStateFlow(getAccessToken() != null)

    /**
     * Held in a field: SharedPreferences keeps its listeners only weakly.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null || key == KEY_ACCESS) _isLoggedIn.value = getAccessToken() != null
    }

    /**
     * From here on, writes by any instance sharing these preferences reach the flow; a null key,
     * which is sent when the file is cleared, also rechecks the token.
     */
    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun getAccessToken(): String? = prefs.getString(KEY_ACCESS, null)

    fun getRefreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    fun getSigningKey(): String? = prefs.getString(KEY_SIGNING, null)

    /**
     * An empty refresh token is stored as none. A null signing key keeps the one stored before
     * (refresh answers may leave it out).
     */
    fun saveTokens(accessToken: String, refreshToken: String?, signingKey: String? = null) {
        // putString with null removes the key, so a refresh token of "" or null leaves
        // getRefreshToken() returning null afterwards.
        val editor = prefs.edit()
            .putString(KEY_ACCESS, accessToken)
            .putString(KEY_REFRESH, refreshToken?.takeIf { it.isNotEmpty() })
        if (signingKey != null) editor.putString(KEY_SIGNING, signingKey)
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
        _isLoggedIn.value = true
    }

    fun clearTokens() {
        prefs.edit()
            .remove(KEY_ACCESS)
            .remove(KEY_REFRESH)
            .remove(KEY_SIGNING)
            .apply()
        _isLoggedIn.value = false
    }

    fun isLoggedIn(): StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    companion object {
        private const val PREFS_NAME = "velnovan_auth"
        private const val KEY_ACCESS = "access_token"
        private const val KEY_REFRESH = "refresh_token"
        private const val KEY_SIGNING = "signing_key"
    }
}

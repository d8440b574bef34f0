/*
 * Drives the app's AuthRepository against the backend behind AppTestSupport.backend and checks
 * both ends: the tokens TokenManager holds and what BackendState recorded. The repository comes
 * from the app's own object graph, so calls go through its real network wiring. The separate
 * TokenManager reads back the tokens the repository saved. The tests cover registering, refreshing
 * an expired access token and refusing a wrong password.
 */
package com.velnovan.app.core.auth

import androidx.lifecycle.ViewModelProvider
import com.velnovan.app.AppTestSupport
import com.velnovan.app.MainActivity
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.ui.screens.auth.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val state = AppTestSupport.backend.state
    private val tokens = TokenManager(AppTestSupport.context)

    /** The app's AuthRepository, as LoginViewModel (made by Hilt's factory of MainActivity) holds it. */
    private val auth: AuthRepository by lazy {
        // create() runs onCreate, so Hilt injects the activity, and ViewModelProvider then uses
        // its Hilt factory to build LoginViewModel.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        ViewModelProvider(activity)[LoginViewModel::class.java].authRepository
    }

    @Test
    fun registerSignsInSavesTheTokensReadsTheProfileAndSignOutClearsThem() = runBlocking {
        assertTrue(auth.register("rita_a1", "rita_a1@example.com", "clave-larga1").isSuccess)

        // register only reports success, so the created user is looked up in the backend state to
        // compare against the saved tokens.
        val user = state.user("rita_a1")!!
        // userForAccess maps an access token back to its user, which proves the saved token is the
        // one the backend issued.
        assertEquals(user, state.userForAccess(tokens.getAccessToken()))
        assertEquals(user.id, state.refreshTokens[tokens.getRefreshToken()])
        assertEquals(user.signingKey, tokens.getSigningKey())
        // register leaves the identity in userIdentity before any explicit profile call.
        assertEquals("rita_a1", auth.userIdentity.value?.username)
        assertEquals("rita_a1", auth.getProfile(forceRefresh = true).getOrThrow().username)
        assertTrue(auth.isLoggedInFlow.value)

        auth.logout()
        assertNull(tokens.getAccessToken())
        assertNull(tokens.getRefreshToken())
        assertFalse(auth.isLoggedInFlow.value)
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() = runBlocking {
        val user = state.createUser("rita_a2")
        // The login succeeds with "secreto123", the password a user made by createUser with only a
        // name can log in with.
        assertTrue(auth.login("rita_a2", "secreto123").isSuccess)
        val old = tokens.getAccessToken()
        // Afterwards the stored access token no longer authenticates, so the next call first gets
        // a 401.
        state.expireAccessTokens(user)

        // The profile call succeeds only if the 401 leads to a refresh with the saved refresh
        // token and the request is then sent again.
        assertEquals("rita_a2", auth.getProfile(forceRefresh = true).getOrThrow().username)
        assertNotEquals(old, tokens.getAccessToken())
        assertEquals(user, state.userForAccess(tokens.getAccessToken()))
        assertTrue("POST /api/refresh/" in state.requests)
    }

    @Test
    fun aWrongPasswordIsRefusedAndSavesNothing() = runBlocking {
        state.createUser("rita_a3")
        val error = auth.login("rita_a3", "equivocada").exceptionOrNull()
        // The backend answers bad credentials with 401, and the repository returns it as
        // Retrofit's HttpException inside the failed Result.
        assertEquals(401, (error as HttpException).code())
        assertNull(tokens.getAccessToken())
        assertFalse(auth.isLoggedInFlow.value)
    }
}

/*
 * Shared setup for the app's Robolectric tests. It lazily starts one BackendServer and, on every
 * read of backend, points the app's URL system properties at it. pastFirstStart and signIn write
 * settings, preferences and tokens, and are called before launch so the activity starts with them
 * already in place. launch records every ActivityScenario, and the rule from composeRule closes
 * them after each test through closeAll.
 */
package com.velnovan.app

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.di.NetworkModule
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.di.WeatherModule
import com.velnovan.backend.BackendServer
import com.velnovan.backend.User
import dagger.hilt.android.EntryPointAccessors
import org.junit.runner.Description
import org.junit.runners.model.Statement

/** The app as a rider meets it: the backend replacement, a rider signed in, past the first start's dialogs. */
object AppTestSupport {
    /**
     * Started on first access only; later reads reuse the same running server.
     */
    private val server by lazy { BackendServer().start() }

    /**
     * One backend replacement per test class loader (a Robolectric graphics mode has its own); each use points the app's
     * base URL settings at this one.
     */
    val backend: BackendServer
        get() = server.also {
            System.setProperty(NetworkModule.API_BASE_URL_PROPERTY, it.baseUrl)
            System.setProperty(NetworkModule.PHOTON_BASE_URL_PROPERTY, it.photonBaseUrl)
            System.setProperty(WeatherModule.WEATHER_BASE_URL_PROPERTY, it.weatherBaseUrl)
            System.setProperty(MapDownloadManager.TILES_BASE_URL_PROPERTY, it.tilesBaseUrl)
        }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Resolved through a Hilt entry point on the application context, so it needs the app's Hilt
     * component to exist.
     */
    val settings get() = EntryPointAccessors.fromApplication(context, SettingsRepositoryEntryPoint::class.java).settingsRepository()

    /** Terms accepted and copilot disclaimer seen, as after the first start. */
    fun pastFirstStart() {
        // Evaluated only for its side effect: the server starts and the URL properties are set
        // before any setting is written.
        backend
        settings.setTermsAccepted(true)
        // commit writes synchronously, so the flag is stored before the test launches the
        // activity.
        context.getSharedPreferences("copilot_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("disclaimer_shown_v1", true).commit()
    }

    /** A rider of the backend, signed in on the device (tokens saved as login does). */
    fun signIn(username: String, staff: Boolean = false, superuser: Boolean = false): User {
        pastFirstStart()
        // The staff and superuser flags go straight into the backend user, which is what the
        // role-dependent screens are tested against.
        val user = backend.state.createUser(username, staff = staff, superuser = superuser)
        val tokens = backend.state.issueTokens(user)
        // The access token is required (getValue throws without it); refresh and signing key are
        // passed as possibly null.
        TokenManager(context).saveTokens(tokens.getValue("access"), tokens["refresh"], tokens["signing_key"])
        return user
    }

    /**
     * Shared by every test of the class loader; closeAll empties it.
     */
    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    /**
     * The compose rule of the app's tests; it closes the activities a test launched, so that nothing of one test keeps
     * Compose busy in the next.
     */
    fun composeRule(): ComposeTestRule {
        val rule = createEmptyComposeRule()
        // Kotlin delegation forwards every member of ComposeTestRule to the real rule except
        // apply.
        return object : ComposeTestRule by rule {
            // The test body is wrapped so closeAll runs in a finally block inside the real rule's
            // statement. Activities are therefore closed before the rule's own teardown, and also
            // when the test fails.
            override fun apply(base: Statement, description: Description): Statement = rule.apply(object : Statement() {
                override fun evaluate() = try { base.evaluate() } finally { closeAll() }
            }, description)
        }
    }

    /** Closes the activities launched so far, as a rider leaving the app. */
    fun closeAll() {
        // An activity the test or the app already finished can't be closed again.
        scenarios.toList().also { scenarios.clear() }.forEach { runCatching { it.close() } }
    }

    /**
     * Every scenario is recorded, so the rule can close it after the test even if the test never
     * does.
     */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }
}

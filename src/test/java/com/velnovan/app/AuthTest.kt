/*
 * Robolectric tests of sign-in, registration, password reset, e-mail verification, sign-out and
 * language choice, all driven through the UI from a fresh launch. Each test reads or seeds the
 * backend replacement's state, including users, reset codes and verification codes, and checks
 * TokenManager's stored tokens. waitFor matches substrings and, on timeout, fails with every text
 * on screen. The language test imitates the system's handling of per-app locales by setting
 * Robolectric resource qualifiers.
 */
package com.velnovan.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.app.LocaleManager
import androidx.test.core.app.ActivityScenario
import com.velnovan.app.core.auth.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 8: sign in, register, reset a password, verify the e-mail, sign out, language; from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()
    /**
     * Read through AppTestSupport.backend, so each access also re-applies the app's URL
     * properties.
     */
    private val state get() = AppTestSupport.backend.state

    /**
     * Matching is by substring, so a shorter text also matches longer labels containing it.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * On timeout the failure message lists every text on screen, gathered from all root nodes
     * through texts, with the original error as cause.
     */
    private fun waitFor(text: String) = try {
        compose.waitUntil(10_000) { shown(text) }
    } catch (e: Throwable) {
        throw AssertionError("'$text' not shown; on screen: " + compose.onAllNodes(isRoot()).fetchSemanticsNodes()
            .flatMap { texts(it) }, e)
    }

    /**
     * Collects a node's own Text values first, then its children's, depth first.
     */
    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + n.children.flatMap { texts(it) }

    /** The app started signed out, on the login form. */
    private fun startOnLogin(welcome: String = "Bienvenido de nuevo"): ActivityScenario<MainActivity> {
        // Only the first-start flags are set and no tokens are saved here, unlike signIn.
        AppTestSupport.pastFirstStart()
        return AppTestSupport.launch().also {
            // Moves the Compose test clock 7,000 ms forward before waiting for the login text.
            compose.mainClock.advanceTimeBy(7_000)
            waitFor(welcome)
        }
    }

    /**
     * What Android does with the languages an app gives LocaleManager, which Robolectric's only keeps: the app's
     * resources take the first one.
     */
    private fun applyAppLocales() = RuntimeEnvironment.setQualifiers("+" + localeManager.applicationLocales[0].language)

    /**
     * The non-null assertion makes a missing LocaleManager fail here.
     */
    private val localeManager get() = AppTestSupport.context.getSystemService(LocaleManager::class.java)!!

    /**
     * The field is found by its exact text, scrolled into view, then typed into.
     */
    private fun type(field: String, text: String) = compose.onNodeWithText(field).performScrollTo().performTextInput(text)

    /**
     * Several nodes can carry the same label; only clickable ones are kept, and the last one is
     * pressed.
     */
    private fun submit(label: String) = compose.onAllNodes(hasText(label) and hasClickAction()).onLast().performScrollTo().performClick()

    private fun logIn(username: String, password: String) {
        type("Usuario", username)
        type("Contraseña", password)
        submit("Entrar")
    }

    @Test
    fun registerNewRider() {
        // Registration starts from the login form's "Registrarse" link.
        startOnLogin()
        compose.onNodeWithText("Registrarse").performScrollTo().performClick()
        type("Usuario", "auth1")
        type("Email", "auth1@example.com")
        type("Contraseña", "clave123")
        submit("Crear cuenta")
        waitFor("Central de Mando")
        // The e-mail is read back from the backend's user, and a saved access token shows the app
        // signed the new rider in.
        assertEquals("auth1@example.com", state.user("auth1")!!.email)
        assertTrue(TokenManager(AppTestSupport.context).getAccessToken() != null)
    }

    @Test
    fun signIn() {
        state.createUser("auth2", password = "clave123")
        startOnLogin()
        logIn("auth2", "clave123")
        waitFor("Central de Mando")
    }

    @Test
    fun wrongPasswordShowsError() {
        state.createUser("auth3", password = "clave123")
        startOnLogin()
        logIn("auth3", "otra")
        // A 401 from the backend is shown as an error text, and Home's title must not appear.
        waitFor("Error: HTTP 401")
        assertTrue(!shown("Central de Mando"))
    }

    @Test
    fun resetForgottenPassword() {
        val user = state.createUser("auth4", password = "vieja123")
        startOnLogin()
        compose.onNodeWithText("¿Has olvidado tu contraseña?").performScrollTo().performClick()
        type("Email", user.email)
        compose.onNodeWithText("Enviar Código").performScrollTo().performClick()
        waitFor("Hemos enviado un código")
        // The code is the one the backend stored for this e-mail; getValue throws if no code was
        // sent.
        type("Código", state.passwordResetCodes.getValue(user.email))
        type("Nueva contraseña", "nueva123")
        compose.onNodeWithText("Cambiar Contraseña").performScrollTo().performClick()
        waitFor("Bienvenido de nuevo")
        // user is the backend's own object, so the reset is checked on it directly before logging
        // in with the new password.
        assertEquals("nueva123", user.password)
        logIn("auth4", "nueva123")
        waitFor("Central de Mando")
    }

    @Test
    fun verifyEmailFromProfileBanner() {
        // Tokens are saved directly, so the app starts signed in and skips the login form.
        val user = AppTestSupport.signIn("auth5")
        AppTestSupport.launch()
        compose.mainClock.advanceTimeBy(7_000)
        waitFor("Central de Mando")
        compose.onNodeWithText("Perfil").performClick()
        waitFor("Tu email no está verificado")
        // The banner text is matched by substring because the shown line continues past it.
        compose.onNodeWithText("Tu email no está verificado", substring = true).performClick()
        compose.onNodeWithText("Enviar Código de Verificación").performClick()
        waitFor("Verificar Código")
        type("Código de verificación", state.emailVerifyCodes.getValue(user.id))
        compose.onNodeWithText("Verificar Código").performClick()
        // All three must hold together: the backend marks the e-mail verified, the verification
        // form closes and the banner disappears.
        compose.waitUntil(10_000) { user.emailVerified && !shown("Verificar Código") && !shown("Tu email no está verificado") }
    }

    @Test
    fun signOutFromSettingsLandsOnLogin() {
        AppTestSupport.signIn("auth6")
        val scenario = AppTestSupport.launch()
        compose.mainClock.advanceTimeBy(7_000)
        waitFor("Central de Mando")
        compose.onNodeWithText("AJUSTES").performScrollTo().performClick()
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        waitFor("Bienvenido de nuevo")
        // Signing out removes the saved access token.
        assertNull(TokenManager(AppTestSupport.context).getAccessToken())
        // Login is the only entry: Back leaves the app.
        scenario.onActivity {
            // The check runs inside onActivity so isFinishing is read on the activity right after
            // Back.
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun chosenLanguageIsShownAndKeptAcrossARestart() {
        val scenario = startOnLogin()
        // "Español" opens the language choice, and "English" then picks the new language.
        compose.onNodeWithText("Español").performClick()
        compose.onNodeWithText("English").performClick()
        // Waits until the app has handed its choice to LocaleManager, which applyAppLocales then
        // reads.
        compose.waitUntil(10_000) { !localeManager.applicationLocales.isEmpty }
        // The system applies the choice and recreates the activity.
        applyAppLocales()
        // Recreating the activity loads the resources under the qualifiers just set.
        scenario.recreate()
        waitFor("Welcome back, rider.")
        assertTrue(shown("Log in"))

        // A restart on the Spanish device: the system applies the stored choice again as the app starts.
        scenario.close()
        // The device is set to Spanish first, then the stored choice is layered over it, so the
        // English welcome below shows that the stored choice wins.
        RuntimeEnvironment.setQualifiers("+es")
        applyAppLocales()
        startOnLogin("Welcome back, rider.")
        // The language picker shows the stored language after the restart.
        assertTrue(shown("English"))
    }
}

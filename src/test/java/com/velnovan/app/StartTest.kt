/*
 * Robolectric UI test of the first launch: accepting the terms, declining the voice disclaimer
 * with "Ahora no" and reaching the login screen. After each click it checks the setting or
 * SharedPreferences flag that the click should have written.
 */
package com.velnovan.app

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()

    /**
     * Polls the semantics tree for up to 15 seconds until some node shows the text, and fails the
     * test if none appears in time.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun firstStartAcceptsTermsThenDisclaimerThenReachesLogin() {
        AppTestSupport.backend
        AppTestSupport.launch()
        waitFor("Condiciones de Uso")
        compose.onNodeWithText("Acepto los términos").performClick()
        assertTrue(AppTestSupport.settings.termsAccepted.value)

        waitFor("Ahora no")
        compose.onNodeWithText("Ahora no").performClick()
        // Declining the disclaimer must leave the voice setting off while still recording that the
        // disclaimer was shown.
        assertFalse(AppTestSupport.settings.badassVoiceEnabled.value)
        assertTrue(
            AppTestSupport.context.getSharedPreferences("copilot_prefs", Context.MODE_PRIVATE)
                .getBoolean("disclaimer_shown_v1", false)
        )
        waitFor("Iniciar sesión")
    }
}

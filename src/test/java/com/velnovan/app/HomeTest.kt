/*
 * Checks the Home hub a signed-in rider lands on, and the BaseCamp reading area reached from it.
 * startOnHome signs in, as staff if asked, launches, then advances the Compose clock and waits for
 * 'Central de Mando'. The tests then open cards or topics and go back each time, expecting Home or
 * the BaseCamp list to return. Whether the admin card shows depends on the staff flag, so its
 * absence is checked only after the profile request reaches the backend.
 */
package com.velnovan.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 9: the Home hub and BaseCamp. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()

    /**
     * Exact-text match, true if any node has that text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun startOnHome(username: String, staff: Boolean = false): ActivityScenario<MainActivity> {
        AppTestSupport.signIn(username, staff = staff)
        return AppTestSupport.launch().also {
            // Advances the Compose test clock by 7000 ms, so delays of up to seven seconds on that
            // clock after launch have elapsed before Home is awaited.
            compose.mainClock.advanceTimeBy(7_000)
            waitFor("Central de Mando")
        }
    }

    @Test
    fun signedInRiderStartsOnHomeWithoutAdminEntry() {
        startOnHome("home1")
        compose.onNodeWithText("RODAR").assertExists()
        // The profile has arrived: still no admin entry for a rider who is not staff.
        compose.waitUntil(10_000) { AppTestSupport.backend.state.requests.any { it.endsWith("/profile/me/") } }
        // Lets any recomposition caused by the profile answer finish before absence is asserted.
        compose.waitForIdle()
        compose.onNodeWithText("ADMINISTRACIÓN").assertDoesNotExist()
    }

    @Test
    fun eachCardOpensItsArea() {
        val scenario = startOnHome("home2", staff = true)
        // With staff set, the admin card is awaited before the loop, so all twelve cards can be
        // tapped.
        waitFor("ADMINISTRACIÓN")
        listOf("RODAR", "DESAFÍOS", "HISTORIAL", "PERFIL", "ESCANEAR QR", "TRANSMISIONES", "ROADBOOK", "MAPAS OFFLINE",
            "LABORATORIO DE MAPAS", "CAMPAMENTO BASE", "AJUSTES", "ADMINISTRACIÓN").forEach { card ->
            compose.onNodeWithText(card).performScrollTo().performClick()
            // Each card must replace Home. Back through the dispatcher must then bring Home back
            // before the next card is tried.
            compose.waitUntil(10_000) { !shown("Central de Mando") }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Central de Mando")
        }
    }

    @Test
    fun readBaseCampTopics() {
        startOnHome("home3")
        compose.onNodeWithText("CAMPAMENTO BASE").performScrollTo().performClick()
        listOf("Manifiesto" to "Rueda con cabeza", "Ayuda del Copilotillo" to "compañero de voz",
            "Condiciones de Uso" to "Uso responsable", "Novedades" to "Escuadrones", "Licencias" to "OpenStreetMap").forEach { (title, text) ->
            compose.onNodeWithText(title).performScrollTo().performClick()
            compose.onNodeWithText(text, substring = true).assertExists()
            compose.onNodeWithContentDescription("Volver").performClick()
            // 'Licencias' is the last title in the BaseCamp list, and its return marks the list as
            // back after 'Volver'.
            waitFor("Licencias")
        }
    }
}

/*
 * Robolectric UI tests for the staff area, each run from a fresh app launch. openTool signs in a
 * staff user, launches MainActivity, opens Home's admin card and then, optionally, one tool card.
 * From there each test drives the screen by its visible texts and content descriptions, then
 * checks the backend replacement's state or raw HTTP login responses. waitFor polls the semantics
 * tree, click waits, scrolls and clicks, and tapMap reaches into the point picker's dialog.
 * openTool also stores the ActivityScenario used later for system Back, so it must run before any
 * use of scenario.
 */
package com.velnovan.app

import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

/** The staff area, from the app's start: Home's admin card, then each tool against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class AdminTest {
    /**
     * The shared rule closes every activity launched during a test once that test ends.
     */
    @get:Rule val compose = AppTestSupport.composeRule()
    /**
     * A getter rather than a field: each read goes through AppTestSupport.backend, which also
     * re-applies the app's base URL properties.
     */
    private val backend get() = AppTestSupport.backend

    /**
     * The condition is met when "some node has this exact text" differs from gone. With gone =
     * false it waits for at least one match; with gone = true it waits until none is left.
     * waitUntil throws once the 15 s pass.
     */
    private fun waitFor(text: String, gone: Boolean = false) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() != gone }

    /**
     * onNodeWithText needs exactly one match, so click suits only texts that appear once on
     * screen.
     */
    private fun click(text: String) {
        waitFor(text)
        val node = compose.onNodeWithText(text)
        // performScrollTo's AssertionError is ignored, so nodes outside a scrollable container are
        // clicked where they are.
        try { node.performScrollTo() } catch (_: AssertionError) { }
        node.performClick()
        compose.waitForIdle()
    }

    /**
     * Assigned only by openTool; reading it in a test that never called openTool throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scenario: androidx.test.core.app.ActivityScenario<MainActivity>

    private fun openTool(user: String, card: String? = null) {
        // Makes the shadowed speech engine report Spanish (Spain) as available before the app
        // creates its TextToSpeech.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "ES"))
        // Signing in with staff = true is what the admin card below is expected to require.
        AppTestSupport.signIn(user, staff = true)
        scenario = AppTestSupport.launch()
        click("ADMINISTRACIÓN")
        waitFor("Panel de administración")
        // Without a card the test stays on the dashboard itself.
        if (card != null) click(card)
    }

    /** A tap on the map of the point picker (the MapLibre stand-in's test hook). */
    private fun tapMap(lat: Double, lon: Double) {
        // Depth-first search of the view tree: it returns the view itself when it is a MapView,
        // otherwise the first MapView found among its children in order.
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Only dialogs that are currently shown are searched. firstNotNullOf throws
        // NoSuchElementException when none of them holds a MapView.
        val mapView = ShadowDialog.getShownDialogs().firstNotNullOf { d -> d.window?.decorView?.let(::find) }
        // The tap is delivered inside getMapAsync's callback, then the idle wait lets Compose pick
        // up the chosen point.
        mapView.getMapAsync { it.performClick(LatLng(lat, lon)) }
        compose.waitForIdle()
    }

    /**
     * Posts JSON credentials straight to the backend's login endpoint and returns only the HTTP
     * status. The ban test below expects 200 for an active rider and 401 once banned, so it relies
     * on the backend accepting this password for a user made by createUser.
     */
    private fun loginStatus(username: String): Int {
        val c = URL(backend.baseUrl + "login/").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true; c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"username":"$username","password":"secreto123"}""".toByteArray()) }
        // The response code is read before the connection is closed.
        return c.responseCode.also { c.disconnect() }
    }

    /**
     * The four tool cards are awaited one by one; Volver then has to bring back Home, where the
     * admin card shows again.
     */
    @Test fun staffOpensTheDashboard() {
        openTool("adm_dash")
        listOf("Eventos del sistema", "Usuarios", "Anuncios", "Prueba del Copilotillo").forEach { waitFor(it) }
        compose.onNodeWithContentDescription("Volver").performClick()
        waitFor("ADMINISTRACIÓN")
    }

    @Test fun createEditAndDeleteASystemEventPickedOnTheMap() {
        // Other tests' system events would share the list (and its Edit and Delete buttons).
        synchronized(backend.state) { backend.state.events.removeAll { it.ownerId == null } }
        // The list was emptied of owner-less events just above, so the empty-list text below is
        // the expected starting state.
        openTool("adm_events", "Eventos del sistema")
        waitFor("No hay eventos del sistema")
        compose.onNodeWithContentDescription("Nuevo evento").performClick()
        waitFor("New System Event")
        compose.onNodeWithText("Event Title *").performTextInput("Radar de prueba")
        compose.onNodeWithText("Icon Emoji (🌡️)").performTextInput("🔥")
        compose.onNodeWithText("Description").performTextInput("Foto en la curva")
        compose.onNodeWithText("Meta").performTextInput("ref-1")
        click("Pick on Map")
        waitFor("Pick event point")
        tapMap(40.5, -3.6)
        click("Use Point")
        // The picker shows the point with six decimals: 40.5 and -3.6 become "40.500000,
        // -3.600000".
        waitFor("40.500000, -3.600000")
        compose.onNodeWithText("Activation Radius (meters) *").performTextReplacement("250")
        click("Create")
        waitFor("🔥 Radar de prueba")
        val created = backend.state.events.single { it.ownerId == null && it.title == "🔥 Radar de prueba" }
        // The backend stores Description and Meta as one text, in the form description, blank
        // line, "Meta: " and the meta value.
        assertEquals("Foto en la curva\n\nMeta: ref-1", created.description)
        // The radius is converted to Double so that all three values compare inside a single list.
        assertEquals(listOf(40.5, -3.6, 250.0), listOf(created.target_latitude, created.target_longitude, created.target_radius_meters.toDouble()))

        // The edit form labels its fields differently from the create form ("Title", "Icon
        // (emoji)").
        compose.onNodeWithContentDescription("Edit").performClick()
        waitFor("Edit System Event")
        compose.onNodeWithText("Title").performTextReplacement("Radar movido")
        compose.onNodeWithText("Icon (emoji)").performTextInput("⛽")
        click("📍 Pick location on map")
        tapMap(41.0, -4.0)
        click("Use Point")
        click("Save")
        waitFor("⛽ Radar movido")
        // This asserts on the same created object, so it passes only if the backend updates the
        // stored event in place rather than replacing it.
        assertEquals(listOf(41.0, -4.0), listOf(created.target_latitude, created.target_longitude))

        // A rider's Events list shows it as a system event.
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForIdle()
        // Two Volver presses go from the edit result back through the dashboard to Home.
        compose.onNodeWithContentDescription("Volver").performClick()
        // Home's button text is the upper-cased string resource, so the click matches whatever
        // language the resources resolve to.
        click(AppTestSupport.context.getString(R.string.home_buttons_achievementstitle).uppercase())
        waitFor("⛽ Radar movido")

        // System Back leaves the rider's list for Home, where the admin card is clicked again.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        click("ADMINISTRACIÓN")
        click("Eventos del sistema")
        waitFor("⛽ Radar movido")
        compose.onNodeWithContentDescription("Delete").performClick()
        // "Eliminar" is the confirmation after the Delete icon.
        click("Eliminar")
        waitFor("No hay eventos del sistema")
        // The check goes straight to the backend's state, not only to the screen.
        assertTrue(backend.state.events.none { it.ownerId == null && it.title == "⛽ Radar movido" })
    }

    /**
     * The first login is the baseline showing the new rider can sign in before the ban.
     */
    @Test fun searchBanAndUnbanARider() {
        backend.state.createUser("pilotoban1")
        assertEquals(200, loginStatus("pilotoban1"))
        openTool("adm_users", "Usuarios")
        // "Activo" appears once the user list has loaded.
        waitFor("Activo")
        compose.onNodeWithText("Buscar usuario o e-mail").performTextInput("pilotoban")
        compose.onNodeWithContentDescription("Buscar").performClick()
        // Only the match is left (the staff user's own row is gone).
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Banear").fetchSemanticsNodes().size == 1 && compose.onAllNodesWithText("adm_users (staff)").fetchSemanticsNodes().isEmpty() }
        // Only one Banear button is left after the search, so the click cannot hit the wrong row.
        click("Banear")
        waitFor("Baneado")
        // The ban takes effect at the backend: the same credentials are now refused with 401.
        assertEquals(401, loginStatus("pilotoban1"))
        click("Desbanear")
        waitFor("Activo")
        assertEquals(200, loginStatus("pilotoban1"))
    }

    @Test fun postListAndDeleteAnAnnouncement() {
        openTool("adm_ann", "Anuncios")
        compose.onNodeWithText("Título").performTextInput("Quedada del domingo")
        compose.onNodeWithText("Mensaje").performTextInput("Salida a las 9 desde la gasolinera")
        // The button waits for the screen's first load of the list.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Publicar anuncio") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The button has just been awaited as enabled, so this click is accepted.
        click("Publicar anuncio")
        waitFor("Quedada del domingo")
        assertTrue(backend.state.announcements.any { it.title == "Quedada del domingo" && it.message == "Salida a las 9 desde la gasolinera" })
        // The delete icon may sit below the visible area, so it is scrolled into view before the
        // tap.
        compose.onNodeWithContentDescription("Eliminar anuncio").performScrollTo().performClick()
        // gone = true waits until no node shows the title any more.
        waitFor("Quedada del domingo", gone = true)
        assertTrue(backend.state.announcements.none { it.title == "Quedada del domingo" })
    }

    @Test fun copilotMessagesAreShownAndSpoken() {
        openTool("adm_copilot", "Prueba del Copilotillo")
        // The shadow wraps the last TextToSpeech that was created, which is the app's own engine.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS) // the welcome queued at the app's start is spoken now
        // Each pair gives a button and the expected "Último mensaje" text. A null means the shown
        // text is whatever was spoken last; for the H2 button the shown text is given explicitly.
        for ((button, shown) in listOf("Disparar Inicio de Ruta" to null, "Descartada" to null, "Disparar H2 (GPS Perdido)" to "Trigger H2 (GPS Perdido)")) {
            // Counting utterances before the click lets the wait below require exactly one new
            // spoken message per button.
            val before = tts.spokenTextList.size
            click(button)
            compose.waitUntil(10_000) { tts.spokenTextList.size == before + 1 }
            waitFor("Último mensaje: " + (shown ?: tts.spokenTextList.last()))
        }
    }
}

/*
 * Robolectric UI tests of the dispatches feed, the reader and the editor. Each test clears the
 * backend's dispatches, seeds Dispatch objects straight into its state, signs in a rider with the
 * role flags under test and opens the feed from Home. Assertions read both the screen and the same
 * Dispatch objects, which the backend changes in place. openLoaded adds one comment and waits for
 * it, so later actions start after the reader's last load.
 */
package com.velnovan.app

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.velnovan.backend.Comment
import com.velnovan.backend.Dispatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 17: the transmissions feed, the reader (reactions, comments) and the editor. */
@RunWith(RobolectricTestRunner::class)
class DispatchesTest {
    @get:Rule val compose = AppTestSupport.composeRule()
    private val state get() = AppTestSupport.backend.state

    /**
     * The backend state is shared by every test in the class loader, so without this, earlier
     * dispatches would change unread counts and single() below.
     */
    @Before fun noDispatches() = state.dispatches.clear()

    /**
     * Matches exact text only, unlike a substring search, and fails after 10 s.
     */
    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * True when no node has this content description at the moment of the call; it does not wait.
     */
    private fun absent(description: String) =
        compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isEmpty()

    private fun seed(title: String, body: String = "Cuerpo de $title", day: Int = 1): Dispatch {
        // day is pasted after a literal zero, so only 1 to 9 give a two-digit day of month. The
        // same timestamp fills all three date arguments.
        val date = "2024-05-0${day}T10:00:00Z"
        // The slug is the title in lower case with spaces turned into hyphens ("Ruta vieja" gives
        // "ruta-vieja"), and the body truncated to 160 characters is passed as well. Each seeded
        // dispatch is published and is added to the backend's list.
        return Dispatch(state.nextId(), title, title.lowercase().replace(' ', '-'), body, body.take(160), null,
            listOf("ruta"), 1, date, date, date, "published", "Central").also { state.dispatches += it }
    }

    /** Signs [name] in, starts the app and opens the feed from Home's button. */
    private fun openFeed(name: String, staff: Boolean = false, superuser: Boolean = false) =
        AppTestSupport.signIn(name, staff, superuser).also {
            // Launched after signIn, so the app starts with the rider's tokens already saved.
            AppTestSupport.launch()
            waitText("TRANSMISIONES")
            compose.onNodeWithText("TRANSMISIONES").performScrollTo().performClick()
        }

    /**
     * "Despacho" appearing marks the reader as opened.
     */
    private fun openDispatch(title: String) {
        waitText(title)
        compose.onNodeWithText(title).performClick()
        waitText("Despacho")
    }

    /**
     * Opens [d], which carries one comment by another rider: the comments are the reader's last load, so once they
     * show, nothing the load fetched can land over what the rider does next.
     */
    private fun openLoaded(d: Dispatch) {
        // The comment is attached to the backend object before opening, so the reader's load
        // returns it.
        d.comments += Comment(state.nextId(), "otro", 0, "Primero", d.created_at)
        openDispatch(d.title)
        waitText("Comentarios (1)")
    }

    @Test fun unreadCountDropsAfterReading() {
        seed("Ruta vieja", day = 1)
        seed("Ruta nueva", day = 2)
        openFeed("lector1")
        // Both seeded dispatches are unread; opening one and going back should drop the count to
        // 1.
        waitText("📡 2 sin leer")
        openDispatch("Ruta vieja")
        waitText("Cuerpo de Ruta vieja")
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("📡 1 sin leer")
    }

    @Test fun readerRendersTheMarkdownBody() {
        // A heading, two lines of one paragraph and a two-item list. The reader is expected to
        // join the paragraph's lines with a space and to show list items with a bullet.
        seed("Boletin", "# Cabecera\n\nPrimer párrafo\ndel despacho.\n\n- uno\n- dos")
        openFeed("lector2")
        openDispatch("Boletin")
        waitText("Cabecera")
        compose.onNodeWithText("Primer párrafo del despacho.").assertExists()
        compose.onNodeWithText("• dos").assertExists()
    }

    @Test fun reactionTogglesOnAndOff() {
        val d = seed("Reacciones")
        val user = openFeed("reactor1")
        openLoaded(d)
        // The reaction button's label is its emoji and count. After the tap the backend should
        // hold "explore" under the rider's id, and a second tap should remove it.
        compose.onNodeWithText("🧭 0").performScrollTo().performClick()
        waitText("🧭 1")
        compose.waitUntil(10_000) { d.reactions[user.id] == "explore" }
        compose.onNodeWithText("🧭 1").performScrollTo().performClick()
        waitText("🧭 0")
        // Empty reactions confirm the second tap removed the rider's reaction rather than adding
        // another.
        compose.waitUntil(10_000) { d.reactions.isEmpty() }
    }

    @Test fun commentIsPosted() {
        val d = seed("Charla")
        openFeed("comenta1")
        openLoaded(d)
        compose.onNodeWithText("Escribe un comentario…").performScrollTo().performTextInput("¡Qué ruta!")
        compose.onNodeWithContentDescription("Enviar comentario").performScrollTo().performClick()
        waitText("Comentarios (2)")
        compose.onNodeWithText("¡Qué ruta!").assertExists()
        // Comments are kept in posting order: the seeded one first, the rider's after it.
        assertEquals(listOf("Primero", "¡Qué ruta!"), d.comments.map { it.body })
    }

    @Test fun staffWritesADraftThenPublishesAndEditsIt() {
        openFeed("redactor1", staff = true)
        // The editor button is only awaited, as its appearance depends on the staff role.
        compose.waitUntil(10_000) { !absent("Editor de despachos") }
        compose.onNodeWithContentDescription("Editor de despachos").performClick()
        waitText("EDITOR DE DESPACHOS")
        compose.onNodeWithText("Título").performTextInput("Puerto nevado")
        compose.onNodeWithText("Cuerpo (markdown)").performTextInput("Cerrado hasta mayo.")
        // "Borrador" selects draft status before TRANSMITIR sends the dispatch.
        compose.onNodeWithText("Borrador").performScrollTo().performClick()
        compose.onNodeWithText("TRANSMITIR").performScrollTo().performClick()
        waitText("BORRADOR")
        // single() works because the feed was emptied before the test.
        val d = state.dispatches.single()
        assertEquals("draft", d.status)

        compose.onNodeWithContentDescription("Edit").performClick()
        waitText("EDITAR DESPACHO")
        // Waits for the stored body to fill the editor before the field is found by that text and
        // replaced.
        waitText("Cerrado hasta mayo.")
        compose.onNodeWithText("Cerrado hasta mayo.").performTextReplacement("Abierto desde hoy.")
        compose.onNodeWithText("Publicado").performScrollTo().performClick()
        compose.onNodeWithText("GUARDAR CAMBIOS").performScrollTo().performClick()
        compose.waitUntil(10_000) { d.status == "published" }
        waitText("Despacho")
        waitText("Abierto desde hoy.")
        // The draft badge must be gone from the reader after publishing.
        assertTrue(compose.onAllNodesWithText("BORRADOR").fetchSemanticsNodes().isEmpty())
        // published_at is expected to be set by the backend when the status changes to published.
        assertNotNull(d.published_at)
        assertEquals("Puerto nevado", d.title)
    }

    @Test fun superuserDeletesADispatch() {
        val d = seed("Para borrar")
        openFeed("jefe1", superuser = true)
        openLoaded(d)
        compose.waitUntil(10_000) { !absent("Delete") }
        // The Delete icon opens a confirmation, and the dialog's own "Delete" text button confirms
        // it.
        compose.onNodeWithContentDescription("Delete").performClick()
        waitText("¿Borrar este despacho? No se puede deshacer.")
        compose.onNodeWithText("Delete").performClick()
        waitText("Aún no hay transmisiones.")
        assertTrue(state.dispatches.isEmpty())
    }

    @Test fun riderWhoIsNotStaffCanNeitherWriteNorDelete() {
        seed("Solo lectura")
        openFeed("piloto1")
        openDispatch("Solo lectura")
        waitText("🧭 0")
        // Waits for the app's profile request, then for idle, so the missing Edit and Delete
        // buttons are checked only after the role data could have been applied.
        compose.waitUntil(10_000) { state.requests.any { it.startsWith("GET /api/profile/me/") } }
        compose.waitForIdle()
        assertTrue(absent("Edit") && absent("Delete"))
        compose.onNodeWithContentDescription("Back").performClick()
        waitText("Solo lectura")
        // The editor entry is missing from the feed for a rider without the staff role.
        assertTrue(absent("Editor de despachos"))
    }
}

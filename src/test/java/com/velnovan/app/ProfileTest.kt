/*
 * Exercises the profile screen against the test backend. openProfile signs a user in, lets a test
 * change that user's backend record before the app starts, launches the app and opens Profile.
 * Each test then drives one part of the screen and checks both what is shown and the fields of the
 * User returned by signIn, which the app's requests update. Dialogs are checked by waiting for
 * their text to appear and then to disappear.
 */
package com.velnovan.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollTo
import com.velnovan.app.core.data.repository.BadgeEntryPoint
import com.velnovan.backend.User
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 16: the rider's profile (passport, badges, stats, friends, editing) and the badge dialog. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val compose = AppTestSupport.composeRule()

    /**
     * Waits up to 10 s for a node with exactly this text, or containing it when substring is set.
     */
    private fun waitText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * True when no node has exactly this text; used inside waitUntil to wait for a dialog to
     * close.
     */
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /** Signs [name] in, starts the app and opens Profile from the bottom bar. */
    private fun openProfile(name: String, seed: (User) -> Unit = {}): Pair<User, androidx.test.core.app.ActivityScenario<MainActivity>> {
        // seed runs before launch, so the app's first load already sees what it set up.
        val user = AppTestSupport.signIn(name).also(seed)
        val scenario = AppTestSupport.launch()
        waitText("Perfil")
        // Several nodes can read Perfil, so only the first is clicked.
        compose.onAllNodesWithText("Perfil").onFirst().performClick()
        // The @handle shows that this user's profile has loaded.
        waitText("@$name")
        return user to scenario
    }

    @Test fun passportShowsTheQrOfTheRider() {
        openProfile("pasaporte1")
        compose.onNodeWithText("pasaporte1").assertIsDisplayed()
        compose.onNodeWithText("Toca la tarjeta para darle la vuelta").performClick()
        // Flipping the card reveals the QR, which gets a 15 s wait instead of the 10 s default.
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("QR del pasaporte").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Escanea este código para conectar").assertIsDisplayed()
    }

    @Test fun badgesOpenTheirCard() {
        openProfile("insignias1")
        compose.onNodeWithText("Garage").performClick()
        waitText("Centenario")
        compose.onNodeWithText("Centenario").performClick()
        waitText("Acumula 100 km en tus tracks")
        compose.onNodeWithText("Cerrar").performClick()
        // The badge card counts as closed once its description text is gone.
        compose.waitUntil(15_000) { gone("Acumula 100 km en tus tracks") }
    }

    @Test fun statsTabShowsTotalsAndReportsItWasOpened() {
        val (user, _) = openProfile("estad1")
        compose.onNodeWithText("Estadísticas").performClick()
        waitText("Rango actual")
        compose.onNodeWithText("Distancia").assertIsDisplayed()
        // The backend counter shows that the tab reported being opened; it is polled because it
        // may arrive after the tab is shown.
        compose.waitUntil(15_000) { (user.counters["stats_opened"] ?: 0) > 0 }
    }

    @Test fun friendIsRemovedAfterConfirmation() {
        val (user, _) = openProfile("amigos1") { u ->
            val friend = AppTestSupport.backend.state.createUser("colega1")
            // Friendship is recorded on both users before launch.
            u.friends += friend.id
            friend.friends += u.id
        }
        // Jumping over the stats tab must not report it as opened.
        compose.onNodeWithText("Amigos").performClick()
        waitText("@colega1")
        assertNull(user.counters["stats_opened"])
        compose.onNodeWithText("@colega1").performClick()
        compose.onNodeWithText("Eliminar amigo").performClick()
        waitText("¿Eliminar amigo?")
        compose.onNodeWithText("Eliminar").performClick()
        waitText("Todavía no tienes amigos", substring = true)
        // Confirming the dialog must empty the friend list on the backend too.
        assertTrue(user.friends.isEmpty())
    }

    @Test fun editedProfileIsSavedAndShownBack() {
        val (user, scenario) = openProfile("editor1")
        compose.onNodeWithContentDescription("Editar perfil").performClick()
        waitText("Biografía")
        compose.onNodeWithText("Biografía").performTextInput("Rodando por la sierra")
        compose.onNodeWithText("Ubicación").performTextInput("Granada")
        // The form is expected to hold a single toggleable node; switching it on is checked below
        // as allowLiveTracking.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        // The avatar comes back from the picker as a file.
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        compose.onNodeWithText("Cambiar avatar").performScrollTo().performClick()
        // Answers the picker activity the screen started, with RESULT_OK and the file's URI.
        scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        }
        waitText("Avatar listo para guardar")
        // Opens the title choice, which reads None while no title is active, so that Novato can be
        // picked.
        compose.onNodeWithText("None").performScrollTo().performClick()
        waitText("Novato")
        compose.onAllNodesWithText("Novato").onFirst().performClick()
        compose.onNodeWithText("SAVE CHANGES").performScrollTo().performClick()
        waitText("Rodando por la sierra")
        waitText("🌱 Novato")
        assertEquals("Granada", user.locationLabel)
        assertTrue(user.allowLiveTracking)
        // Novato is stored as title id 1.
        assertEquals("1", user.activeTitleId)
        val avatar = user.avatarBase64!!
        assertTrue(avatar.startsWith("data:image/"))
        // The avatar is sent as a data URL; decoding the part after base64, gives back the file's
        // four bytes unchanged.
        assertEquals(listOf<Byte>(1, 2, 3, 4), Base64.getDecoder().decode(avatar.substringAfter("base64,")).toList())
    }

    @Test fun unlockedBadgeDialogMarksItShown() {
        val (user, _) = openProfile("garaje1")
        // Opening the stats is reported twice (the tab, then the pager settling on it): both answers come before the
        // rider acts, or the later one would bring the dialog back.
        val answers = AtomicInteger()
        val badges = EntryPointAccessors.fromApplication(AppTestSupport.context, BadgeEntryPoint::class.java).badgeRepository()
        // Counts every emission of the unlock flow. On the unconfined dispatcher collection runs
        // on whichever thread emits, hence the atomic counter.
        val listening = CoroutineScope(Dispatchers.Unconfined).launch { badges.newlyUnlockedBadges.collect { answers.incrementAndGet() } }
        compose.onNodeWithText("Estadísticas").performClick()
        // The main looper is idled on every poll so work posted there can produce the two
        // emissions.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); answers.get() == 2 }
        listening.cancel()
        waitText("🎉 ¡Insignia Desbloqueada!")
        compose.onNodeWithText("Abre tus estadísticas").assertIsDisplayed()
        compose.onNodeWithText("🚀 ¡Al Garage!").performClick()
        compose.waitUntil(15_000) { gone("🎉 ¡Insignia Desbloqueada!") }
        // Only the stats_opened badge ends up marked as shown once the dialog is closed.
        assertEquals(setOf("stats_opened"), user.shown)
    }
}

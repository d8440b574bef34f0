/*
 * Tests the QR scanner from Home and from Profile against the in-process backend state. Each test
 * seeds that state, signs in and launches with location, notification and camera permissions, then
 * taps the camera button. scan answers the camera intent with a bitmap of a freshly encoded QR
 * code. The test then checks both the message on screen and the change in backend state.
 */
package com.velnovan.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.velnovan.backend.Squad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 9: the QR scanner; the system camera's answer is a picture of a QR code, returned as the activity result. */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    @get:Rule
    val compose = AppTestSupport.composeRule()
    /**
     * A getter, so each use reads the current backend's state.
     */
    private val state get() = AppTestSupport.backend.state

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun startOnHome(username: String): ActivityScenario<MainActivity> {
        AppTestSupport.signIn(username)
        // Granted before launch, so no permission prompt stands between the app and Home.
        shadowOf(AppTestSupport.context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA)
        return AppTestSupport.launch().also {
            // Moves the Compose clock 7 s on before waiting for the Home title.
            compose.mainClock.advanceTimeBy(7_000)
            waitFor("Central de Mando")
        }
    }

    /** Takes the picture on the scanner: the camera intent is answered with a QR code of [payload]. */
    private fun scan(scenario: ActivityScenario<MainActivity>, payload: String) {
        compose.onNodeWithText("Abrir cámara").performScrollTo().performClick()
        // 200×200 is only the requested size, so the bitmap takes the matrix's own width and
        // height.
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 200, 200)
        val picture = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        // One pixel per matrix cell: set cells are black, the rest white.
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            // The bitmap goes in the "data" extra, where a camera answering ACTION_IMAGE_CAPTURE
            // without an output Uri puts its thumbnail.
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        }
    }

    @Test
    fun friendCodeFromProfileAddsFriend() {
        // Created in state before the scanning rider signs in; only its qrToken is scanned.
        val friend = state.createUser("scanf1b")
        val scenario = startOnHome("scanf1")
        compose.onNodeWithText("Perfil").performClick()
        waitFor("Amigos")
        compose.onNodeWithText("Amigos").performClick()
        waitFor("Añadir amigo")
        compose.onNodeWithText("Añadir amigo").performScrollTo().performClick()
        scan(scenario, friend.qrToken)
        waitFor("Ahora eres amigo de scanf1b")
        // The friendship must exist in backend state, not only on screen.
        assertTrue(friend.id in state.user("scanf1")!!.friends)
        compose.onNodeWithText("Hecho").performClick()
        waitFor("Amigos")
        compose.onNodeWithText("Amigos").performClick()
        // The new friend is listed under its @ handle.
        waitFor("@scanf1b")
    }

    @Test
    fun squadCodeJoinsSquad() {
        // Seeded straight into state with the code QR7, which is how the scanned text below ends.
        val squad = Squad(state.nextId(), "Escuadrón de Lola", "QR7", "2026-01-01T00:00:00Z").also { state.squads += it }
        val scenario = startOnHome("scanf2")
        compose.onNodeWithText("ESCANEAR QR").performScrollTo().performClick()
        // The payload is "wt:squad:" followed by the squad's code.
        scan(scenario, "wt:squad:QR7")
        waitFor("Te has unido a Escuadrón de Lola")
        // The scanning rider must now be among the seeded squad's members.
        assertTrue(state.user("scanf2")!!.id in squad.members)
    }

    @Test
    fun unknownCodeSaysSo() {
        val scenario = startOnHome("scanf3")
        compose.onNodeWithText("ESCANEAR QR").performScrollTo().performClick()
        // A text that matches neither a friend token nor a squad code.
        scan(scenario, "no-es-un-codigo")
        waitFor("Código desconocido")
    }
}

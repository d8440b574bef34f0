/*
 * Drives the roadbook viewer through the real app under Robolectric. Each test signs a rider in,
 * launches MainActivity and opens the roadbook from Home, then works the PDF view, the notes, the
 * odometer bar or the handlebar key mapping. GPS fixes are pushed through the shadow
 * LocationManager. The startService intents the app sends are delivered by hand to a single
 * LocationService, so the odometer is fed by real service code. waitFor and click poll the screen
 * while delivering those intents, and open must run first because it sets scenario and grants
 * location permission.
 */
package com.velnovan.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ActivityScenario
import com.velnovan.app.core.location.LocationService
import java.io.File
import java.io.FileInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The roadbook viewer from Home: PDF and notes, the odometer fed by the real LocationService, and handlebar keys. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class RoadbookTest {
    @get:Rule val compose = AppTestSupport.composeRule()
    /**
     * A getter, so every use reads AppTestSupport.context afresh.
     */
    private val app get() = AppTestSupport.context as Application
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Null until runServices sees the first started-service intent; from then on every later
     * command goes to this same controller.
     */
    private var service: ServiceController<LocationService>? = null
    /**
     * Milliseconds. drive adds 1000 per fix and derives both the fix time and elapsedRealtimeNanos
     * from this value, so the fixes lie exactly one second apart.
     */
    private var clock = 1_000L

    /**
     * Delivers any pending service starts on every poll, so commands sent while the screen changes
     * are not left queued. It gives up after 15 s.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { runServices(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitFor(text)
        // performScrollTo fails with an AssertionError on a node outside any scrollable container;
        // ignoring that error lets such nodes still be clicked.
        compose.onNodeWithText(text).apply { try { performScrollTo() } catch (_: AssertionError) { } }.performClick()
        compose.waitForIdle()
    }

    private fun open(user: String) {
        // Granted before launch, so the app already holds location permission when the roadbook
        // starts the service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AppTestSupport.signIn(user)
        scenario = AppTestSupport.launch()
        // The Home entry is matched by its resource string in upper case.
        click(app.getString(R.string.home_roadbook).uppercase())
        // The empty-viewer prompt confirms the roadbook screen is up before a test acts on it.
        waitFor("Abre un roadbook en PDF")
    }

    /** Android's part: the app's startService commands reach one running LocationService. */
    private fun runServices() {
        while (true) {
            // nextStartedService pops one intent from the shadow's queue; the loop ends when the
            // queue is empty.
            val intent = shadowOf(app).nextStartedService ?: break
            // Built and created once, from the first intent; later intents reuse it, so only one
            // service instance runs.
            val controller = service ?: Robolectric.buildService(LocationService::class.java, intent).create().also { service = it }
            // Each intent is delivered as its own onStartCommand, with flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1)
        }
    }

    /** Fixes 15 m apart northwards, one a second at 54 km/h. */
    private fun drive(n: Int) = repeat(n) {
        clock += 1000
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Example: for it = 4 the latitude is 40.4 + 4 × 0.000135 = 40.40054, about 60 m north of
        // the first fix. The speed of 15 m/s is 54 km/h.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.4 + it * 0.000135; longitude = -3.7; speed = 15f; bearing = 0f; accuracy = 5f
            time = 1_700_000_000_000L + clock; elapsedRealtimeNanos = clock * 1_000_000
        })
        compose.waitForIdle()
        Thread.sleep(200)
    }

    /** The TOTAL readout of the odometer bar, in km. */
    private fun odometer(): Double = compose.onNodeWithText("TOTAL").fetchSemanticsNode()
        .config[androidx.compose.ui.semantics.SemanticsProperties.Text][1].text.removeSuffix(" km").replace(",", ".").toDouble()

    /** A two-page PDF written by hand. */
    private fun smallPdf(): File {
        // Object numbers follow the list order: 1 is the catalog, 2 the page tree with Count 2,
        // and 3 and 4 the pages.
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >>",
        )
        val sb = StringBuilder("%PDF-1.4\n")
        // Each offset is sb.length read before its object is appended, so it is where "n 0 obj"
        // begins. The text is all ASCII, so characters equal bytes.
        val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        // The table has one more entry than there are objects, because entry 0 is the fixed free
        // entry. For four objects it starts "0 5".
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        // Each in-use entry is a ten-digit zero-padded offset, generation 00000 and flag n. With
        // the trailing space and newline that makes 20 bytes.
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        // startxref gives where the xref keyword begins, recorded before the table was appended.
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return File(app.cacheDir, "etapa.pdf").apply { writeText(sb.toString()) }
    }

    /** Robolectric has no pdfium: this stand-in reads the page count from the picked file; no page is drawn. */
    @Implements(PdfRenderer::class)
    class PdfRendererStandIn {
        /**
         * Page count set by the constructor; 0 until then.
         */
        private var count = 0
        @Implementation fun __constructor__(input: ParcelFileDescriptor) {
            // Reads the whole picked file as text and takes the number after "/Count"; for
            // smallPdf that number is 2. The !! throws if the file has no /Count.
            count = Regex("/Count (\\d+)").find(FileInputStream(input.fileDescriptor).reader().readText())!!.groupValues[1].toInt()
        }
        @Implementation fun getPageCount() = count
        /**
         * Any attempt to render a page throws, so only the page count and the page indicator can
         * be checked.
         */
        @Implementation fun openPage(index: Int): PdfRenderer.Page = throw IllegalStateException("no pdfium")
        @Implementation fun close() {}
    }

    /**
     * Replaces PdfRenderer for this test only.
     */
    @Config(shadows = [PdfRendererStandIn::class])
    @Test fun openAPdfRoadbookAndTurnItsPages() {
        open("rb_pdf")
        compose.onNodeWithContentDescription("Abrir PDF").performClick()
        scenario.onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            assertEquals("application/pdf", started.intent.type)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(smallPdf())))
        }
        // The two pages counted by the shadow renderer show as "1 / 2" on the indicator.
        waitFor("Página 1 / 2")
        // onNode requires a single scrollable node; scrolling it to index 1 brings in the second
        // page, and the indicator follows.
        compose.onNode(hasScrollAction()).performScrollToIndex(1)
        waitFor("Página 2 / 2")
    }

    @Test fun switchToTheNotes() {
        open("rb_notes")
        compose.onNodeWithContentDescription("Ver notas").performClick()
        waitFor("Etapa de prueba")
        // The first note is already shown as active before any selection.
        waitFor("↑ Salida  ·  AKTIV")
        click("En la rotonda, segunda salida hacia la pista")
        waitFor("↱ Derecha  ·  AKTIV")
        // After that note is selected, the test expects TOTAL to read exactly 1.25 km.
        assertEquals(1.25, odometer(), 1e-9)
        compose.onNodeWithContentDescription("Una nota").performClick()
        // The single-note view shows that note's distance and heading.
        waitFor("+1,25 km · CAP 45°")
        compose.onNodeWithContentDescription("Todas las notas").performClick()
        compose.onNodeWithContentDescription("Ver PDF").performClick()
        // Back on the PDF view with no file picked, the empty prompt appears again.
        waitFor("Abre un roadbook en PDF")
    }

    @Test fun theOdometerCountsTheRideAndIsResetAndStepped() {
        open("rb_odo")
        drive(6)
        // Six fixes span five 15 m steps, about 0.075 km, which lies between the 0.05 km awaited
        // here and the 0.1 km asserted below. The poll keeps delivering service commands.
        compose.waitUntil(15_000) { runServices(); odometer() > 0.05 }
        assertTrue(odometer() < 0.1)
        click("Reset")
        assertEquals(0.0, odometer(), 1e-9)
        click("+0.1")
        click("+0.1")
        click("-0.1")
        // Steps of 0.1 km from zero: 0 + 0.1 + 0.1 − 0.1 = 0.1.
        assertEquals(0.1, odometer(), 1e-9)
        // The 15 m/s speed of the fixes reads as 54 km/h.
        waitFor("54 km/h")
    }

    @Test fun mapHandlebarKeysAndUseThem() {
        open("rb_keys")
        compose.onNodeWithContentDescription("Control externo").performClick()
        // onNode insists on one match, so the sheet must hold exactly one toggle. It is switched
        // before any key is mapped.
        compose.onNode(isToggleable()).performClick()
        for ((row, key) in listOf(2 to Key.VolumeUp, 3 to Key.VolumeDown)) { // Calibrar Trip +0.1, then Resetear Trip
            // Opens key capture for the row at that index among the nodes still reading "Sin
            // asignar".
            compose.onAllNodesWithText("Sin asignar")[row].performScrollTo().performClick()
            compose.onNodeWithText("Pulsar botón...").performKeyInput { pressKey(key) }
            // Capture is finished once the prompt text has gone.
            compose.waitUntil(15_000) { compose.onAllNodesWithText("Pulsar botón...").fetchSemanticsNodes().isEmpty() }
        }
        click("Schließen")
        val screen = compose.onNodeWithText("TOTAL")
        screen.performKeyInput { pressKey(Key.VolumeUp) }
        screen.performKeyInput { pressKey(Key.VolumeUp) }
        // Two presses of the key mapped to +0.1 give 0.2. The wait lets both updates land before
        // the exact check.
        compose.waitUntil(15_000) { odometer() > 0.15 }
        assertEquals(0.2, odometer(), 1e-9)
        screen.performKeyInput { pressKey(Key.VolumeDown) }
        // VolumeDown, mapped to the trip reset, brings TOTAL back to zero.
        compose.waitUntil(15_000) { odometer() == 0.0 }
        val prefs = app.getSharedPreferences("roadbook_prefs", Context.MODE_PRIVATE)
        // The mapping is stored as the Android keycode under key_mapping_TRIP_PLUS; the default -1
        // would show nothing was stored.
        assertEquals(android.view.KeyEvent.KEYCODE_VOLUME_UP, prefs.getInt("key_mapping_TRIP_PLUS", -1))
    }
}

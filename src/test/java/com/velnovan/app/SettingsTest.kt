/*
 * Covers the settings screen reached from Home's "GPS, perfil de actividad y tema" entry: theme
 * colours, stored preferences, live tracking, the offline map download and the tile cache.
 * openSettings signs in, launches, waits up to 60 s for that entry and opens it, and sets scenario
 * for the pixel check. Results are read outside the UI where possible: drawn pixels, a fresh
 * SettingsRepository, backend state, the shadow DownloadManager and the tile cache folder.
 */
package com.velnovan.app

import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.ui.theme.AppThemes
import com.velnovan.backend.User
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.config.Configuration
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

/** Issue 10: the settings, opened from Home as a rider does. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val compose = AppTestSupport.composeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * The default wait is 10 s; only the first wait after launch is given 60 s.
     */
    private fun waitFor(text: String, timeout: Long = 10_000) =
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolls first so entries below the fold can be clicked; the text must match exactly one
     * node.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openSettings(name: String): User {
        val user = AppTestSupport.signIn(name)
        scenario = AppTestSupport.launch()
        waitFor("GPS, perfil de actividad y tema", 60_000)
        compose.onNodeWithText("GPS, perfil de actividad y tema").performScrollTo().performClick()
        waitFor("Tema")
        return user
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeChangesTheAppColoursAtOnce() {
        openSettings("set_theme")
        // The test expects the retro theme before any choice is made.
        assertEquals(AppThemes.getTheme("retro").background.toArgb(), backgroundPixel())
        click("☀️ Rally Sport (Sun)")
        compose.waitForIdle()
        // After one click and idle, the same pixel must match rally_sport's background.
        assertEquals(AppThemes.getTheme("rally_sport").background.toArgb(), backgroundPixel())
    }

    /** A pixel at the screen's left edge, half way down: the background around the settings. */
    private fun backgroundPixel(): Int {
        // Set inside onActivity, which runs the block on the main thread and returns after it.
        var pixel = 0
        scenario.onActivity {
            val root = it.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // x = 4 keeps just clear of the edge; y is half the decor view's height.
            pixel = bitmap.getPixel(4, root.height / 2)
        }
        return pixel
    }

    @Test
    fun profileGpsAndAutoPauseAreKeptAcrossRestarts() {
        openSettings("set_prefs")
        click("MTB")
        click("Ahorro de batería")
        // The auto-pause row is clicked once, and the test expects the setting to be off
        // afterwards.
        click("Pausar la grabación al detenerte")
        compose.waitForIdle()
        // A new repository reads the stored preferences, as the app does after a restart.
        val restarted = SettingsRepository(AppTestSupport.context)
        // The labels "MTB" and "Ahorro de batería" are stored as the keys "mtb" and
        // "battery_saver".
        assertEquals("mtb", restarted.activityProfile.value)
        assertEquals("battery_saver", restarted.gpsMode.value)
        assertFalse(restarted.autoPause.value)
    }

    @Test
    fun liveTrackingIsStoredAndSentToTheProfile() {
        val user = openSettings("set_live")
        // The switch is the toggleable node that has the "Live Tracking" label as a sibling.
        compose.onNode(isToggleable() and hasAnySibling(hasText("Live Tracking"))).performScrollTo().performClick()
        // Polls the backend user until the app has sent the change.
        compose.waitUntil(10_000) { user.allowLiveTracking }
        assertTrue(AppTestSupport.settings.allowLiveTracking.value)
        // The change reaches the backend as a PATCH of the rider's own profile.
        assertTrue(AppTestSupport.backend.state.requests.contains("PATCH /api/profile/me/"))
    }

    @Test
    fun offlineMapDownloadIsQueuedWithTheTokenAndShownOnceComplete() {
        openSettings("set_dl")
        click("Descargar Cobertura Iberia")
        val downloads = shadowOf(AppTestSupport.context.getSystemService(DownloadManager::class.java))
        // Exactly one request must be queued.
        compose.waitUntil(10_000) { downloads.requestCount == 1 }
        // With one request queued this looks up id 0. The shadow request exposes its uri, headers,
        // destination and status.
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads.getRequest(downloads.requestCount - 1L))
        assertEquals(AppTestSupport.backend.tilesBaseUrl + "data/iberia.pmtiles", request.uri.toString())
        val token = TokenManager(AppTestSupport.context).getAccessToken()
        // The download carries the signed-in rider's access token as a bearer header.
        assertTrue(request.requestHeaders.any { it.first == "Authorization" && it.second == "Bearer $token" })
        // The file must land in the app's external files dir.
        assertEquals(File(AppTestSupport.context.getExternalFilesDir(null), "iberia.pmtiles").path, request.destination.path)
        // DownloadManager, played here, puts the file in place and reports the download complete.
        File(request.destination.path!!).writeBytes(ByteArray(4096))
        // Marks the request successful, so a status query sees it finished.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Broadcast with the request's id, as the system does when a download ends.
        AppTestSupport.context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        waitFor("Iberia descargado correctamente")
    }

    @Test
    fun cacheSizeIsShownAndCleared() {
        AppTestSupport.signIn("set_cache")
        AppTestSupport.launch()
        waitFor("GPS, perfil de actividad y tema", 60_000)
        val tiles = Configuration.getInstance().osmdroidTileCache
        // 5 × 1024 × 1024 bytes, shown as 5,0 MB. The file is written before settings opens, so
        // the size is measured on opening.
        File(tiles, "cache.db").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(5 * 1024 * 1024))
        compose.onNodeWithText("GPS, perfil de actividad y tema").performScrollTo().performClick()
        waitFor("Ocupado: 5,0 MB")
        click("Limpar Cache")
        // Clearing asks for confirmation first.
        waitFor("Borrar")
        compose.onNodeWithText("Borrar").performClick()
        waitFor("Ocupado: 0,0 MB")
        // The cache folder must really be empty, not just shown as 0.
        assertEquals(0, tiles.listFiles()!!.size)
    }
}

/*
 * Drives the offline-maps screens end to end under Robolectric: each test signs a user in, reaches
 * Home, opens an offline-maps card and checks the screen, the settings, the backend's recorded
 * state or files on disk. Downloads never run by themselves. completeDownload plays the system
 * DownloadManager's part: it fetches the latest queued request with that request's headers, writes
 * the result to its destination and broadcasts completion. pmtiles builds a tiny two-tile archive.
 * Tests either give it to the backend to serve or write it into the app's external files directory
 * before launch, so a map is already on the device when Home starts.
 */
package com.velnovan.app

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.repository.SettingsRepository
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

/** Issue 19: offline maps from Home: onboarding, Map Lab, the region selector and the local tile server. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {
    @get:Rule val compose = AppTestSupport.composeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val context get() = AppTestSupport.context
    /**
     * Raw payloads of the two tiles in the archive that pmtiles builds; the tile-server test
     * expects exactly these bytes back for z0 and for z1/0/0.
     */
    private val tile0 = "tile z0".toByteArray()
    private val tile1 = "tile z1 x0 y0".toByteArray()

    /**
     * Polls the semantics tree until at least one node shows the text, or contains it when
     * substring is set, and fails after timeout ms.
     */
    private fun waitFor(text: String, substring: Boolean = false, timeout: Long = 10_000) = compose.waitUntil(timeout) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Scrolls the node into view before clicking it, for items further down a scrollable column;
     * tap clicks the node where it is.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    /** Clicks [text] in Map Lab's lazy list, scrolled into view first. */
    private fun clickInList(text: String) {
        // Lazy items off screen are not in the tree yet, so the list itself is scrolled to the
        // matching item before the click.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        tap(text)
    }

    /** Signed in, at Home, then [card] clicked. */
    private fun fromHome(user: String, card: String) {
        AppTestSupport.signIn(user)
        scenario = AppTestSupport.launch()
        // Waits up to 60 s for the card, longer than the 10 s used everywhere else.
        waitFor(card, timeout = 60_000)
        // Home registers a map already on the device (on the main looper) before Map Lab looks for it again.
        if (File(context.getExternalFilesDir(null), "iberia.pmtiles").exists()) compose.waitUntil(10_000) {
            // Idling the main looper on every poll lets the registration posted there run; the
            // DAO's first emission is read blocking until it lists at least one map.
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { (context as VelnoVanApp).database.offlineMapDao().getAllMaps().first() }.isNotEmpty()
        }
        click(card)
    }

    @Test
    fun onboardingOffersThreeChoicesAndRemembersItWasShown() {
        fromHome("off_onb", "MAPAS OFFLINE")
        waitFor("Descargar Iberia completa")
        waitFor("Elegir mi región")
        tap("Ahora no")
        waitFor("Central de Mando")
        // The flag is read from a new SettingsRepository, so dismissing with Ahora no must have
        // stored it beyond the screen's own state.
        assertTrue(SettingsRepository(context).offlineOnboardingDone.value)
    }

    @Test
    fun iberiaDownloadIsQueuedWithTheTokenAndListedOnceThere() {
        // The backend serves this archive as the Iberia file, and completeDownload fetches it from
        // there.
        AppTestSupport.backend.pmtilesFile = File.createTempFile("iberia", ".pmtiles").apply { writeBytes(pmtiles()) }
        fromHome("off_iberia", "MAPAS OFFLINE")
        tap("Descargar Iberia completa")
        val request = completeDownload()
        // The queued request must point at data/iberia.pmtiles under the tiles base URL and carry
        // the signed-in user's access token as a Bearer Authorization header.
        assertEquals(AppTestSupport.backend.tilesBaseUrl + "data/iberia.pmtiles", request.uri.toString())
        assertTrue(request.requestHeaders.contains(android.util.Pair("Authorization", "Bearer " + TokenManager(context).getAccessToken())))
        waitFor("LABORATORIO DE MAPAS")
        click("LABORATORIO DE MAPAS")
        waitFor("Iberia (Full)")
    }

    @Test
    fun pickedRegionIsExtractedAndListed() {
        AppTestSupport.backend.pmtilesFile = File.createTempFile("extract", ".pmtiles").apply { writeBytes(pmtiles()) }
        fromHome("off_region", "LABORATORIO DE MAPAS")
        clickInList("Elegir una región")
        // map() returns null until the MapView exists and has called back, and the style loads
        // later still, so this polls for both.
        compose.waitUntil(10_000) { map()?.style != null }
        // The two taps are opposite corners; the label below prints longitude before latitude with
        // three decimals, the south-west corner first.
        map()!!.apply { performClick(LatLng(41.5, 1.0)); performClick(LatLng(42.0, 2.5)) }
        waitFor("Región: 1.000, 41.500 → 2.500, 42.000")
        tap("Descargar región")
        compose.waitUntil(10_000) { AppTestSupport.backend.state.extracts.isNotEmpty() }
        // The bbox sent to the backend is minLon,minLat,maxLon,maxLat from the same two taps:
        // 1.0,41.5,2.5,42.0.
        assertEquals("1.0,41.5,2.5,42.0", AppTestSupport.backend.state.extracts.last()["bbox"])
        completeDownload()
        compose.onNodeWithContentDescription("Volver").performClick()
        waitFor("Extract extract_")
        // The extract must be listed exactly once, so finishing the download must not add a second
        // row for it.
        assertEquals(1, compose.onAllNodesWithText("Extract extract_").fetchSemanticsNodes().size)
    }

    @Test
    fun storageUsedAndFreeAreShown() {
        val file = File(context.getExternalFilesDir(null), "iberia.pmtiles").apply { writeBytes(pmtiles()) }
        fromHome("off_storage", "LABORATORIO DE MAPAS")
        waitFor("Iberia (Full)")
        // The used figure must equal the formatted size of the one archive on disk.
        waitFor("Ocupado por mapas: " + Formatter.formatFileSize(context, file.length()))
        waitFor("Libre en el dispositivo:", substring = true)
    }

    @Test
    fun deletedMapLeavesTheDevice() {
        val file = File(context.getExternalFilesDir(null), "iberia.pmtiles").apply { writeBytes(pmtiles()) }
        fromHome("off_delete", "LABORATORIO DE MAPAS")
        waitFor("Iberia (Full)")
        compose.onNodeWithContentDescription("Eliminar Iberia (Full)").performClick()
        waitFor("Aún no hay mapas en el dispositivo")
        // Deleting from the list must remove the file itself, not only the row.
        assertFalse(file.exists())
    }

    @Test
    fun mapShowsTilesOfTheDownloadedFileThroughTheLocalTileServer() {
        val file = File(context.getExternalFilesDir(null), "iberia.pmtiles").apply { writeBytes(pmtiles()) }
        fromHome("off_tiles", "LABORATORIO DE MAPAS")
        clickInList("Elegir una región")
        compose.waitUntil(10_000) { map()?.style != null }
        // The style the map loaded (the stand-in keeps its JSON) names the tile server's TileJSON.
        val styleJson = Style::class.java.getDeclaredField("json").apply { isAccessible = true }.get(map()!!.style) as String
        val sourceUrl = JSONObject(styleJson).getJSONObject("sources").getJSONObject("offline").getString("url")
        // The offline source points at the local tile server on port 5022, with the archive's
        // absolute path as the query parameter.
        assertEquals("http://localhost:5022/tilejson?path=${file.absolutePath}", sourceUrl)
        // The test fetches the TileJSON itself and follows its first tile URL template.
        val tileJson = JSONObject(String(get(sourceUrl.replace("localhost", "127.0.0.1"))))
        val template = tileJson.getJSONArray("tiles").getString(0)
        assertTrue(template.startsWith("http://127.0.0.1:5022/tiles/"))
        // Tiles are stored gzipped in the archive, yet the expected bytes are the plain payloads,
        // so the server must hand out the decompressed content.
        assertArrayEquals(tile1, get(template.replace("{z}", "1").replace("{x}", "0").replace("{y}", "0")))
        assertArrayEquals(tile0, get(template.replace("{z}", "0").replace("{x}", "0").replace("{y}", "0")))
    }

    /**
     * Blocking GET that returns the whole body; an error status makes inputStream throw, which
     * fails the test.
     */
    private fun get(url: String): ByteArray = (URL(url).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }

    /** The map of the MapView on screen. */
    private fun map(): MapLibreMap? {
        // Searches the window's view tree depth-first for the first MapView. The result is set
        // only if getMapAsync calls back before onActivity returns; otherwise this returns null
        // and callers poll.
        var map: MapLibreMap? = null
        scenario.onActivity { activity ->
            fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(activity.window.decorView)?.getMapAsync { map = it }
        }
        return map
    }

    /** Plays the DownloadManager for its latest request: fetches it as queued, writes the file, reports success. */
    private fun completeDownload(): ShadowDownloadManager.ShadowRequest {
        // Robolectric's shadow of the system DownloadManager keeps every enqueued request so the
        // test can act for it.
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        // A view model queues it on the main looper once its request returns: let the looper run while waiting.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); downloads.requestCount > 0 }
        // Takes the request at requestCount - 1, the last one queued.
        val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads.getRequest(downloads.requestCount - 1L))
        val connection = URL(request.uri.toString()).openConnection() as HttpURLConnection
        // Copies the request's headers onto the connection, so the Authorization header reaches
        // the backend as a download would send it.
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        // Creates the destination's parent directories, then writes the whole response body to the
        // path the app asked for.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(connection.inputStream.use { it.readBytes() })
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast carries the request id so the app can match it to the download
        // it queued.
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.id))
        compose.waitForIdle()
        return request
    }

    /** A PMTiles v3 archive: root directory (uncompressed) with tiles 0/0/0 and 1/0/0 (ids 0 and 1), gzip MVT tiles. */
    private fun pmtiles(): ByteArray {
        // Each payload is gzip-compressed on its own; the directory lengths below are these
        // compressed sizes.
        val tiles = listOf(tile0, tile1).map { t -> ByteArrayOutputStream().also { GZIPOutputStream(it).use { z -> z.write(t) } }.toByteArray() }
        val dir = ByteArrayOutputStream()
        // Unsigned LEB128 varint: 7 bits per byte, with the high bit set while more bytes follow;
        // for example, 300 is written as 0xAC then 0x02.
        fun varint(value: Int) { var v = value; while (v >= 0x80) { dir.write(v and 0x7f or 0x80); v = v ushr 7 }; dir.write(v) }
        varint(2); varint(0); varint(1) // count, tile id deltas
        varint(1); varint(1) // run lengths
        tiles.forEach { varint(it.size) } // lengths
        varint(1); varint(0) // offsets: the first is offset + 1, then right after the previous
        val metadata = """{"name":"prueba"}""".toByteArray()
        val data = tiles[0] + tiles[1]
        val root = dir.toByteArray()
        // The 127-byte header holds the magic and version 3. Offset/length pairs follow for the
        // root directory, metadata, leaf directories (empty) and tile data, then the counts of
        // addressed tiles, entries and contents (2 each).
        val header = ByteBuffer.allocate(127).order(ByteOrder.LITTLE_ENDIAN).put("PMTiles".toByteArray()).put(3)
            .putLong(127).putLong(root.size.toLong())
            .putLong(127L + root.size).putLong(metadata.size.toLong())
            .putLong(127L + root.size + metadata.size).putLong(0)
            .putLong(127L + root.size + metadata.size).putLong(data.size.toLong())
            .putLong(2).putLong(2).putLong(2)
            .put(1).put(1).put(2).put(1).put(0).put(1) // clustered, internal none, tiles gzip, MVT, zooms 0-1
        // The parts follow the offsets in the header: header, root directory, metadata, tile data.
        // The bounds and center fields at the end of the header stay zero from allocate.
        return header.array() + root + metadata + data
    }
}

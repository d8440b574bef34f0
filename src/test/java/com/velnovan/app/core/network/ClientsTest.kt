/*
 * Runs the app's network clients and file readers end to end. The Valhalla route request goes
 * through the authenticated Retrofit, and a Photon place search and an Open-Meteo forecast go to
 * the backend behind AppTestSupport.backend. A GPX file goes through RouteParser, and a hand-built
 * PMTiles archive through PMTilesNativeReader. The backend's state.requests log confirms which
 * endpoint and query each call reached.
 */
package com.velnovan.app.core.network

import android.net.Uri
import com.velnovan.app.AppTestSupport
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.network.api.valhalla.ValhallaParser
import com.velnovan.app.core.data.repository.GeocodingRepository
import com.velnovan.app.core.data.repository.ValhallaRepository
import com.velnovan.app.core.data.repository.WeatherRepository
import com.velnovan.app.core.di.NetworkModule
import com.velnovan.app.core.map.PMTilesNativeReader
import com.velnovan.app.core.util.RouteParser
import com.velnovan.app.di.WeatherModule
import com.velnovan.backend.WeatherStandIn
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientsTest {
    private val backend = AppTestSupport.backend
    private val context = AppTestSupport.context

    @Test
    fun aRouteRequestIsDecodedIntoManeuversAndPoints() = runBlocking {
        // The backend's route/ handler requires an authenticated user, so a signed-in account with
        // saved tokens is needed first.
        AppTestSupport.signIn("rita_c1")
        // The backend's authenticated Retrofit, built as the graph builds it.
        val retrofit = NetworkModule.run {
            val tokens = TokenManager(context)
            // The authenticator gets its own Retrofit over the basic client for refresh calls, and
            // the authenticated client is then built with that authenticator and the same
            // TokenManager.
            val authenticator = provideTokenAuthenticator(tokens, provideAuthRetrofit(provideBasicOkHttpClient()))
            provideAuthenticatedRetrofit(provideAuthenticatedOkHttpClient(tokens, authenticator))
        }
        // The waypoint in the middle splits the route into two legs: north to the waypoint, then
        // east to the end.
        val route = ValhallaRepository(NetworkModule.provideValhallaApi(retrofit))
            .getRouteWithWaypoints(GeoPoint(40.40, -3.70), GeoPoint(40.41, -3.69), listOf(GeoPoint(40.41, -3.70)))!!

        val legs = route.legs!!
        // In Valhalla, maneuver type 1 is start, 10 is right and 4 is destination. The first leg
        // has only its start, and the second turns right and arrives.
        assertEquals(listOf(listOf(1), listOf(10, 4)), legs.map { leg -> leg.maneuvers.map { it.type } })
        val first = ValhallaParser.decodePolyline(legs[0].shape)
        val last = ValhallaParser.decodePolyline(legs[1].shape)
        assertEquals(GeoPoint(40.40, -3.70), first.first())
        assertEquals(GeoPoint(40.41, -3.70), first.last())
        assertEquals(GeoPoint(40.41, -3.69), last.last())
        // The last maneuver must end on the last decoded point of its leg's shape.
        assertEquals(last.lastIndex, legs[1].maneuvers.last().endShapeIndex)
        // The first leg is 0.01° of latitude, about 1.112 km. The second is 0.01° of longitude at
        // 40.41°N, about 1.112 × cos 40.41° ≈ 0.847 km, for about 1.96 km in total.
        assertEquals(1.96, route.meta.distanceKm, 0.02)
        assertTrue("POST /api/route/" in backend.state.requests)
    }

    @Test
    fun aPlaceSearchIsMappedToResults() = runBlocking {
        val results = GeocodingRepository(NetworkModule.provideGeocodingApi()).search("ronda", 36.7423, -5.1671)
        val ronda = results.first()
        assertEquals("Ronda", ronda.properties.name)
        assertEquals("España", ronda.properties.country)
        assertEquals(900001L, ronda.properties.osmId)
        // GeoJSON coordinates are longitude first, then latitude.
        assertEquals(listOf(-5.1671, 36.7423), ronda.geometry.coordinates)
        assertTrue("GET /photon/api/?q=ronda&lat=36.7423&lon=-5.1671" in backend.state.requests)
    }

    @Test
    fun aWeatherAnswerIsRead() = runBlocking {
        val weather = WeatherRepository(WeatherModule.provideOpenMeteoService()).getWeather(42.5, -1.6).getOrThrow()
        @Suppress("UNCHECKED_CAST")
        val sent = WeatherStandIn().forecast(mapOf("latitude" to "42.5", "longitude" to "-1.6"))
            .mapValues { it.value as? Map<String, Any> }
        val current = sent["current"]!!
        val hourly = sent["hourly"]!!
        // assertEquals compares with equals, so each parsed field must have both the type and the
        // value WeatherStandIn put in its map.
        assertEquals(current["temperature_2m"], weather.current.temperature)
        assertEquals(current["weather_code"], weather.current.weatherCode)
        assertEquals(current["wind_speed_10m"], weather.current.windSpeed)
        assertEquals(current["wind_direction_10m"], weather.current.windDirection)
        assertEquals(current["relative_humidity_2m"], weather.current.humidity)
        assertEquals(hourly["time"], weather.hourly.time)
        assertEquals(hourly["temperature_2m"], weather.hourly.temperatures)
        assertEquals(hourly["precipitation_probability"], weather.hourly.precipitationProbability)
        assertEquals(hourly["weather_code"], weather.hourly.weatherCodes)
        assertEquals(hourly["wind_speed_10m"], weather.hourly.windSpeeds)
    }

    @Test
    fun aGpxFileIsParsed() = runBlocking {
        val file = File(context.cacheDir, "sierra.gpx").apply {
            writeText(
                """<?xml version="1.0" encoding="UTF-8"?>
                <gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
                  <wpt lat="40.9" lon="-4.0"><name>Fuente</name></wpt>
                  <trk><name>Sierra</name><trkseg><trkpt lat="40.1" lon="-3.1"/><trkpt lat="40.2" lon="-3.2"/></trkseg></trk>
                  <rte><rtept lat="40.3" lon="-3.3"/></rte>
                </gpx>"""
            )
        }
        val route = RouteParser.parseUri(context, Uri.fromFile(file))!!
        assertEquals("Sierra", route.name)
        // The track's points come first, then the route's points; the lone waypoint is not part of
        // the points, and the name is taken from the track.
        assertEquals(listOf(40.1 to -3.1, 40.2 to -3.2, 40.3 to -3.3), route.points.map { it.latitude to it.longitude })
    }

    @Test
    fun aPmtilesFileIsReadTileByTile() {
        val tiles = listOf(byteArrayOf(1, 2, 3), byteArrayOf(4, 5))
        // Root directory: tile ids 0 (0/0/0) and 4 (1/1/0), runs of one, lengths, offsets (first +1, then 0 = contiguous).
        val directory = gzip(byteArrayOf(2, 0, 4, 1, 1, 3, 2, 1, 0))
        val metadata = gzip("""{"name":"prueba"}""".toByteArray())
        // A PMTiles version 3 header is 127 bytes. The bytes not written here, the bounds and the
        // centre, stay zero from allocate.
        val header = ByteBuffer.allocate(127).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("PMTiles".toByteArray()).put(3)
            // The sections follow one another: the directory starts right after the header, then
            // the metadata, and the 5 bytes of tile data (3 + 2) come last.
            putLong(127).putLong(directory.size.toLong()) // root directory
            putLong(127L + directory.size).putLong(metadata.size.toLong()) // metadata
            putLong(127L + directory.size + metadata.size).putLong(0) // leaf directories
            putLong(127L + directory.size + metadata.size).putLong(5) // tile data
            // The addressed tile, tile entry and tile content counts are all 2, followed by the
            // clustered flag.
            putLong(2).putLong(2).putLong(2).put(1)
            put(2).put(1).put(1).put(0).put(1) // internal gzip, tiles uncompressed, MVT, zooms 0-1
        }
        val file = File.createTempFile("prueba", ".pmtiles").apply {
            writeBytes(header.array() + directory + metadata + tiles[0] + tiles[1])
            deleteOnExit()
        }

        val reader = PMTilesNativeReader(file.path)
        assertArrayEquals(tiles[0], reader.getTile(0, 0, 0))
        assertArrayEquals(tiles[1], reader.getTile(1, 1, 0))
        // Tile 1/0/1 has no directory entry, so the reader returns null.
        assertNull(reader.getTile(1, 0, 1))
        assertEquals("""{"name":"prueba"}""", reader.metadata)
        // The maximum zoom comes from the header's last zoom byte.
        assertEquals(1, reader.getMaxZoom())
    }

    /**
     * use closes the GZIPOutputStream, which writes the gzip trailer before toByteArray reads the
     * buffer.
     */
    private fun gzip(bytes: ByteArray) = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
}

// Part of the stand-in for the app's backend, written for this project: a small in-memory HTTP server
// (JDK HttpServer + Gson) on a free port of 127.0.0.1. It answers the app's API under /api/, the
// routing stand-in at /api/route/, the geocoder stand-in under /photon/, the weather stand-in under
// /weather/ and the PMTiles file under /tiles/ and /api/maps/files/.
// Tests and the start command create it, call start(), point the app's settings at the *BaseUrl
// values, and read or seed [state].
package com.velnovan.backend

import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendServer(
    /** The PMTiles file served for map downloads and extracts; 404 while null or missing. */
    var pmtilesFile: File? = System.getProperty("velnovan.backend.pmtiles")?.let(::File),
) {
    val state = BackendState()
    /** Tracks per page of GET tracks/ (small values let tests see the app follow "next"). */
    var trackPageSize = 20
    internal val geocoder = GeocoderStandIn()
    private val weather = WeatherStandIn()
    private val routing = RoutingStandIn()
    private val api = Router()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    val port: Int get() = http?.address?.port ?: error("BackendServer not started")
    val rootUrl: String get() = "http://127.0.0.1:$port/"
    /** The app's API base URL (Retrofit paths such as "login/" are relative to it). */
    val baseUrl: String get() = "${rootUrl}api/"
    val photonBaseUrl: String get() = "${rootUrl}photon/"
    val weatherBaseUrl: String get() = "${rootUrl}weather/"
    /** Tile host stand-in: any path under it (e.g. data/iberia.pmtiles) is the PMTiles file. */
    val tilesBaseUrl: String get() = "${rootUrl}tiles/"

    init {
        accountRoutes(api)
        eventRoutes(api)
        badgeRoutes(api)
        dispatchRoutes(api)
        adminRoutes(api)
        trackRoutes(api)
        locationRoutes(api)
        api.post("route/") { me(); routing.route(json) }
    }

    fun start(): BackendServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        pool = Executors.newCachedThreadPool { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        state.requests += ex.requestMethod + " " + path + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
        val body: Any? = try {
            when {
                path.startsWith("/api/maps/files/") || path.startsWith("/tiles/") -> pmtiles()
                path.startsWith("/api/") -> api(ex, path.removePrefix("/api/"))
                path == "/photon/api" || path == "/photon/api/" -> geocoder.search(parseQuery(ex.requestURI.rawQuery))
                path == "/weather/v1/forecast" || path == "/weather/v1/forecast/" -> weather.forecast(parseQuery(ex.requestURI.rawQuery))
                else -> fail(404, "No encontrado.")
            }
        } catch (e: HttpError) {
            Reply(e.status, e.body)
        } catch (e: Exception) {
            val bad = e is JsonParseException || e is IllegalStateException || e is NumberFormatException ||
                e is UnsupportedOperationException || e is ClassCastException
            if (!bad) e.printStackTrace()
            Reply(if (bad) 400 else 500, mapOf("detail" to e.toString()))
        }
        send(ex, 200, body)
    }

    private fun api(ex: HttpExchange, path: String): Any? = synchronized(state) {
        val (route, params) = api.find(ex.requestMethod, path)
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = state.userForAccess(bearer)
        if (route.auth && user == null) {
            throw HttpError(401, mapOf("detail" to "El token no es válido o ha expirado.", "code" to "token_not_valid"))
        }
        route.handler(Call(ex, params, user))
    }

    private fun pmtiles(): File = pmtilesFile?.takeIf { it.isFile } ?: fail(404, "No hay fichero de mapas.")
}

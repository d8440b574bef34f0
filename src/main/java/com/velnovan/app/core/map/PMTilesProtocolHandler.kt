/*
 * Runs a small HTTP server on the loopback interface that serves TileJSON documents and single
 * tiles read from local PMTiles files. setup starts an accept loop on a cached thread pool, and
 * each connection is handled as its own task. handleRequest reads only the request line, picks a
 * map file from the path query parameter (or falls back to any known map), then routes to
 * serveTileJson or serveTile. Readers are cached per file path and shared by all request threads.
 * In "virtual" or "master" tile mode, the map is chosen per tile by converting the tile centre to
 * lon/lat and asking the DAO.
 */
package com.velnovan.app.core.map

import android.content.Context
import android.net.Uri
import android.util.Log
import com.velnovan.app.core.data.db.dao.OfflineMapDao
import com.velnovan.app.core.network.sync.SyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

object PMTilesProtocolHandler {
    private const val TAG = "PMTilesProtocol"
    /**
     * Set true before the server thread starts, so repeated setup calls return early. The accept
     * loop clears it on failure, which lets a later setup call try again.
     */
    private var isRunning = false
    private var appContext: Context? = null
    private var offlineMapDao: OfflineMapDao? = null
    private val executor = Executors.newCachedThreadPool()
    
    // One reader per file path, kept for the lifetime of the process
    private val readers = ConcurrentHashMap<String, PMTilesNativeReader>()
    
    /**
     * Creates a reader the first time a path is requested and returns the cached one afterwards.
     * Keys are the exact path strings, so two spellings of one file get two readers.
     */
    private fun getReader(filePath: String): PMTilesNativeReader {
        return readers.getOrPut(filePath) { PMTilesNativeReader(filePath) }
    }
    
    private const val PORT = 5022

    /**
     * Handlers read appContext and offlineMapDao, so this must run before requests can find maps.
     * The DAO is fetched from the Hilt entry point only once and kept across restarts.
     */
    fun setup(context: Context) {
        if (isRunning) return
        appContext = context.applicationContext
        if (offlineMapDao == null) {
            offlineMapDao = EntryPointAccessors.fromApplication(context.applicationContext, SyncWorkerEntryPoint::class.java)
                .appDatabase().offlineMapDao()
        }
        isRunning = true

        executor.execute {
            try {
                // Binds only to loopback with a backlog of 50. If the port cannot be bound, the
                // exception ends the loop and resets isRunning.
                val serverSocket = ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"))
                Log.i(TAG, "PMTiles native server ready on port $PORT")
                while (isRunning) {
                    val socket = serverSocket.accept()
                    // Handing each socket to its own task keeps a slow tile read from blocking
                    // further accepts.
                    executor.execute { handleRequest(socket) }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Server error", e)
                isRunning = false
            }
        }
    }

    private fun handleRequest(socket: Socket) {
        try {
            val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
            // Headers and the HTTP method are never read. For example, "GET
            // /tiles/3/4/2?path=virtual HTTP/1.1" yields the path "/tiles/3/4/2?path=virtual".
            val requestLine = reader.readLine() ?: return
            val parts = requestLine.split(" ")
            if (parts.size < 2) return
            
            val path = parts[1]
            var fallbackFile = Uri.parse(path).getQueryParameter("path") ?: ""
            // For tiles, "virtual" and "master" pick the map per tile (serveTile), so they stay as given.
            val isVirtual = path.startsWith("/tiles/") && (fallbackFile == "virtual" || fallbackFile == "master")
            // A supplied path whose canonical form is not a .pmtiles file is dropped, so the check
            // below replaces it with any available map.
            if (fallbackFile.isNotEmpty() && !isVirtual && !isMapFile(fallbackFile)) {
                fallbackFile = ""
            }
            // If findAnyMap returns null, the path stays empty. serveTileJson then answers 404,
            // and serveTile tries findBestMap.
            if (!isVirtual && (fallbackFile.isEmpty() || !File(fallbackFile).exists())) {
                findAnyMap()?.let { fallbackFile = it }
            }
            
            when {
                path.startsWith("/tilejson") -> serveTileJson(socket, fallbackFile)
                path.startsWith("/tiles/") -> {
                    val tileParts = path.split("/")
                    // "/tiles/3/4/2?path=x" splits into ["", "tiles", "3", "4", "2?path=x"], so it
                    // has five parts. Non-numeric parts throw and are only logged, and shorter or
                    // unknown paths get no response before the socket closes.
                    if (tileParts.size >= 5) {
                        val z = tileParts[2].toInt()
                        val x = tileParts[3].toInt()
                        val y = tileParts[4].split("?")[0].toInt()
                        serveTile(socket, fallbackFile, z, x, y)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Request error", e)
        } finally {
            try { socket.close() } catch (e: Exception) {}
        }
    }

    private fun serveTileJson(socket: Socket, filePath: String) {
        try {
            if (filePath.isEmpty() || !File(filePath).exists()) {
                sendResponse(socket, "text/plain", "No offline maps found".toByteArray(), "404 Not Found")
                return
            }

            val encodedPath = URLEncoder.encode(filePath, "UTF-8")
            // The template points back at this server with the same file, so the client fetches
            // every tile for this map through serveTile.
            val tileTemplate = "http://127.0.0.1:$PORT/tiles/{z}/{x}/{y}?path=$encodedPath"

            val reader = getReader(filePath)
            
            // Get metadata
            val metadataJson = reader.metadata
            // The reader's metadata JSON is the base object. Without metadata, a minimal object
            // declaring the TileJSON version is used.
            val json = if (metadataJson != null) {
                JSONObject(metadataJson)
            } else {
                JSONObject().apply { put("tilejson", "2.2.0") }
            }
            
            // Override zoom levels with the values reported by the reader
            json.put("minzoom", reader.getMinZoom())
            json.put("maxzoom", reader.getMaxZoom())
            // Any tiles entry from the metadata is replaced by the single local template.
            json.put("tiles", JSONArray().put(tileTemplate))
            
            sendResponse(socket, "application/json", json.toString().toByteArray())
        } catch (e: Exception) {
            Log.e(TAG, "TileJSON error", e)
            sendResponse(socket, "text/plain", (e.message ?: "error").toByteArray(), "500 Error")
        }
    }

    private fun isMapFile(filePath: String): Boolean {
        return try {
            // canonicalPath resolves ".." segments and symlinks before the extension check. Any
            // failure counts as not a map.
            File(filePath).canonicalPath.endsWith(".pmtiles")
        } catch (e: Exception) {
            false
        }
    }

    private fun findAnyMap(): String? {
        // runBlocking holds the request thread until the DAO call finishes. The DAO path is used
        // only if the file exists. Otherwise the first .pmtiles file at the top level of the
        // external files directory is chosen, in listFiles order.
        val daoPath = offlineMapDao?.let { dao -> runBlocking { dao.getAnyMapPath() } }
        if (daoPath != null && File(daoPath).exists()) return daoPath
        
        // Fallback disk scan for any PMTiles file
        val dir = appContext?.getExternalFilesDir(null) ?: return null
        return dir.listFiles()?.find { it.name.endsWith(".pmtiles") }?.absolutePath
    }

    private fun serveTile(socket: Socket, filePath: String, z: Int, x: Int, y: Int) {
        try {
            var targetFile = filePath
            // Both mode names and an empty path trigger per-tile lookup. Finding no covering map
            // gives an empty 204 response.
            if (filePath == "virtual" || filePath == "master" || filePath.isEmpty()) {
                targetFile = findBestMap(z, x, y) ?: ""
            }
            
            if (targetFile.isEmpty()) {
                sendResponse(socket, "application/octet-stream", ByteArray(0), "204 No Content")
                return
            }

            val pmReader = getReader(targetFile)
            val tileData = pmReader.getTile(z, x, y)
            
            if (tileData != null) {
                var finalData = tileData
                // Gzipped tiles are decompressed before serving
                if (pmReader.getTileCompression() == PMTilesNativeReader.COMPRESSION_GZIP) {
                    try {
                        finalData = GZIPInputStream(ByteArrayInputStream(tileData)).readBytes()
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to decompress tile $z/$x/$y", e)
                    }
                }

                // Tile type codes are mapped to MIME types, and unknown codes fall back to a
                // generic binary type.
                val contentType = when (pmReader.getTileType()) {
                    2 -> "image/png"
                    3 -> "image/jpeg"
                    1 -> "application/vnd.mapbox-vector-tile"
                    4 -> "image/webp"
                    else -> "application/octet-stream"
                }
                sendResponse(socket, contentType, finalData)
            } else {
                // A tile absent from the archive is answered with an empty 204 rather than an
                // error.
                sendResponse(socket, "application/octet-stream", ByteArray(0), "204 No Content")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Tile error $z/$x/$y", e)
            sendResponse(socket, "text/plain", (e.message ?: "error").toByteArray(), "500 Error")
        }
    }

    private fun findBestMap(z: Int, x: Int, y: Int): String? {
        val dao = offlineMapDao ?: return null
        // Uses the tile centre through inverse Web Mercator. For z=1, x=1, y=0: n=2, lon =
        // 1.5/2·360−180 = 90, and lat = atan(sinh(π/2)) ≈ atan(2.301) ≈ 66.5°.
        val n = Math.pow(2.0, z.toDouble())
        val lon = (x + 0.5) / n * 360.0 - 180.0
        val latRad = Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n)))
        val lat = Math.toDegrees(latRad)
        
        // Query DB for a map containing this point
        return runBlocking { dao.getMapForLocation(lon, lat) }
    }

    /**
     * Headers and body are written in one pass, with Content-Length taken from the byte count and
     * CORS open to any origin. A SocketException is ignored silently, while other errors are
     * logged. Closing the socket is left to handleRequest.
     */
    private fun sendResponse(socket: Socket, contentType: String, data: ByteArray, status: String = "200 OK", contentEncoding: String? = null) {
        try {
            val os = socket.getOutputStream()
            val builder = StringBuilder()
            builder.append("HTTP/1.1 $status\r\n")
            builder.append("Content-Type: $contentType\r\n")
            builder.append("Content-Length: ${data.size}\r\n")
            builder.append("Access-Control-Allow-Origin: *\r\n")
            if (contentEncoding != null) {
                builder.append("Content-Encoding: $contentEncoding\r\n")
            }
            builder.append("Connection: close\r\n")
            builder.append("\r\n")
            os.write(builder.toString().toByteArray())
            os.write(data)
            os.flush()
        } catch (e: SocketException) {
        } catch (e: Exception) { Log.e(TAG, "Send error", e) }
    }
}

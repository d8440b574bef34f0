// Part of the stand-in for the app's backend, written for this project: the request/response plumbing
// (routing by path pattern, JSON and multipart bodies, errors) that the route files share.
package com.velnovan.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.Normalizer
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal val gson = GsonBuilder().disableHtmlEscaping().create()

/** Ends a call with [status] and a JSON [body]. */
class HttpError(val status: Int, val body: Any) : Exception(body.toString())

internal fun fail(status: Int, detail: String): Nothing = throw HttpError(status, mapOf("detail" to detail))

/** A body sent with another status than 200 (e.g. 201 Created). */
class Reply(val status: Int, val body: Any?)

/** Raw bytes (e.g. an image) instead of JSON; a java.io.File body is streamed as it is. */
class Raw(val bytes: ByteArray, val type: String)

class Part(val name: String, val filename: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes, Charsets.UTF_8)
}

/** One request as the handlers see it: path parameters, query, JSON body and the signed-in user. */
class Call(val ex: HttpExchange, val params: Map<String, String>, val user: User?) {
    val query: Map<String, String> by lazy { parseQuery(ex.requestURI.rawQuery) }
    val bytes: ByteArray by lazy { ex.requestBody.readBytes() }
    val json: JsonObject by lazy {
        if (bytes.isEmpty()) JsonObject() else try {
            JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) { fail(400, "JSON no válido") }
    }

    fun me(): User = user ?: fail(401, "Las credenciales de autenticación no se proveyeron.")
    fun staff(): User = me().also { if (!it.isStaff && !it.isSuperuser) fail(403, "Solo para el equipo.") }
    fun superuser(): User = me().also { if (!it.isSuperuser) fail(403, "Solo para superusuarios.") }
    fun param(name: String): String = params.getValue(name)
    fun intParam(name: String): Int = param(name).toIntOrNull() ?: fail(404, "No encontrado.")

    fun field(name: String): JsonElement? = json.get(name)?.takeUnless { it.isJsonNull }
    fun str(name: String): String? = field(name)?.asString
    fun num(name: String): Double? = field(name)?.asDouble
    fun bool(name: String): Boolean? = field(name)?.asBoolean
    fun required(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: throw HttpError(400, mapOf(name to listOf("Este campo es obligatorio.")))

    /** The parts of a multipart/form-data body, by name. */
    fun multipart(): Map<String, Part> {
        val boundary = (ex.requestHeaders.getFirst("Content-Type") ?: "").substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) fail(400, "Se esperaba multipart/form-data.")
        // Parts are then keyed by name with associateBy, so when several parts share a name only
        // the last one remains. Multipart/form-data itself allows one name on several parts, for
        // example for multiple files.
        return String(bytes, Charsets.ISO_8859_1).split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n")
            val name = Regex("""(?<!file)name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val body = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Part(name, Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1), body.toByteArray(Charsets.ISO_8859_1))
        }.associateBy { it.name }
    }
}

/** Routes by method and path pattern ("events/{id}/start/"); paths end in a slash, Django REST style. */
class Router {
    class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: Call.() -> Any?)

    private val routes = mutableListOf<Route>()

    fun on(method: String, path: String, auth: Boolean = true, handler: Call.() -> Any?) {
        routes += Route(method, path.trimEnd('/').split('/'), auth, handler)
    }
    fun get(path: String, auth: Boolean = true, handler: Call.() -> Any?) = on("GET", path, auth, handler)
    fun post(path: String, auth: Boolean = true, handler: Call.() -> Any?) = on("POST", path, auth, handler)
    fun patch(path: String, handler: Call.() -> Any?) = on("PATCH", path, true, handler)
    fun delete(path: String, handler: Call.() -> Any?) = on("DELETE", path, true, handler)

    fun find(method: String, path: String): Pair<Route, Map<String, String>> {
        if (!path.endsWith("/")) fail(404, "No encontrado.")
        val segs = path.trimEnd('/').split('/')
        var otherMethod = false
        for (r in routes) {
            if (r.parts.size != segs.size) continue
            val params = mutableMapOf<String, String>()
            val hit = r.parts.indices.all { i ->
                val p = r.parts[i]
                // URLDecoder applies form decoding, so a '+' in a path segment arrives here as a
                // space. Percent-decoding a URL path as RFC 3986 has it leaves '+' unchanged.
                if (p.startsWith("{")) { params[p.trim('{', '}')] = URLDecoder.decode(segs[i], "UTF-8"); true } else p == segs[i]
            }
            if (hit && r.method == method) return r to params
            if (hit) otherMethod = true
        }
        if (otherMethod) fail(405, "Método no permitido.")
        fail(404, "No encontrado.")
    }
}

internal fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

internal fun send(ex: HttpExchange, status: Int, body: Any?) {
    val (code, payload) = if (body is Reply) body.status to body.body else status to body
    if (payload == null || payload == Unit) {
        ex.sendResponseHeaders(if (code == 200) 204 else code, -1)
    } else if (payload is File) {
        ex.responseHeaders.set("Content-Type", "application/octet-stream")
        ex.sendResponseHeaders(code, payload.length())
        payload.inputStream().use { it.copyTo(ex.responseBody) }
    } else {
        val (bytes, type) = if (payload is Raw) payload.bytes to payload.type
        else gson.toJson(payload).toByteArray() to "application/json; charset=utf-8"
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
    ex.close()
}

private val isoFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

/** ISO-8601 time with a fixed width (so strings sort by time), in the machine's zone unless told. */
fun iso(millis: Long = System.currentTimeMillis(), zone: ZoneId = ZoneId.systemDefault()): String =
    isoFormat.format(Instant.ofEpochMilli(millis).atZone(zone))

private val random = SecureRandom()

internal fun newToken(bytes: Int = 20): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

internal fun newCode(): String = "%06d".format(random.nextInt(1_000_000))

/** Lower case without accents, for searching and slugs. */
internal fun fold(s: String): String =
    Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

// Part of the stand-in for the app's backend, written for this project: the rider's tracks — list
// (paged, absolute "next"), GPX upload (multipart; deduplicated by mobile_id; the signature is
// recorded, not enforced), detail with processorResult, and the processing trigger.
package com.velnovan.backend

import java.time.ZoneOffset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private fun hmacHex(data: ByteArray, key: String): String =
    Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        .doFinal(data).joinToString("") { "%02x".format(it) }

private fun summaryJson(t: Track) = mapOf(
    "id" to t.id, "name" to t.name, "description" to t.description, "activity" to t.activity, "visibility" to t.visibility,
    "created_at" to t.createdAt, "updated_at" to t.updatedAt, "source_format" to "gpx", "mobile_id" to t.mobileId,
    "stats_summary" to mapOf("distance_km" to t.stats.distanceKm, "ascent_m" to t.stats.elevationGainM, "duration" to t.stats.durationSeconds),
)

internal fun BackendServer.trackRoutes(r: Router) {
    fun Call.track(): Track = state.tracks.firstOrNull { it.id == param("id") && (it.ownerId == me().id || it.visibility == "public") }
        ?: fail(404, "Track no encontrado.")

    r.get("tracks/") {
        val mine = state.tracksOf(me()).sortedByDescending { it.createdAt }
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        mapOf(
            "count" to mine.size,
            "next" to if (page * trackPageSize < mine.size) "${baseUrl}tracks/?page=${page + 1}" else null,
            "previous" to if (page > 1) "${baseUrl}tracks/?page=${page - 1}" else null,
            "results" to mine.drop((page - 1) * trackPageSize).take(trackPageSize).map(::summaryJson),
        )
    }
    r.post("tracks/") {
        val u = me()
        val parts = multipart()
        val file = parts["file"] ?: throw HttpError(400, mapOf("file" to listOf("Falta el fichero GPX.")))
        val fields = parts.filterKeys { it != "file" }.mapValues { it.value.text }
        val mobileId = fields["mobile_id"]?.takeIf { it.isNotBlank() }
        state.tracksOf(u).firstOrNull { mobileId != null && it.mobileId == mobileId }?.let { return@post summaryJson(it) }
        val gpx = try { parseGpx(file.bytes) } catch (e: Exception) { fail(400, "GPX no válido: ${e.message}") }
        if (gpx.points.isEmpty()) fail(400, "El GPX no tiene puntos.")
        val times = gpx.points.mapNotNull { it.time }
        val now = System.currentTimeMillis()
        val t = Track(
            state.nextId().toString(), u.id,
            fields["name"]?.takeIf { it.isNotBlank() } ?: gpx.name ?: file.filename ?: "Track",
            "", fields["activity"] ?: "bike", fields["visibility"] ?: "private",
            iso(times.firstOrNull() ?: now, ZoneOffset.UTC), iso(times.lastOrNull() ?: now, ZoneOffset.UTC),
            mobileId, gpx.points, statsOf(gpx.points),
            fields["client_signature"] == hmacHex(file.bytes, u.signingKey), fields,
        )
        state.tracks += t
        state.evaluateBadges(u)
        Reply(201, summaryJson(t))
    }
    r.get("tracks/{id}/") { track().let { summaryJson(it) + ("processorResult" to processorResult(it)) } }
    r.post("tracks/{id}/process/") {
        val t = track()
        mapOf("job_id" to "job-${t.id}", "status" to "completed", "processed_track" to t.id)
    }
}

/*
 * Reconciles recorded tracks between the local repository and the server in one pass. It first
 * finalizes leftover local recordings, then fetches the full server list, downloads tracks not
 * found locally, and uploads finished local tracks the server does not know, signing each GPX
 * upload with HMAC-SHA256. The server id and mobile id sets built from the fetched list are reused
 * to filter uploads, so the list must be fetched before either transfer phase. A last-sync
 * timestamp in settings enforces a 15-minute cooldown between non-forced runs. Server timestamps
 * are converted to epoch milliseconds, and server stats are converted to metres and metres per
 * second.
 */
package com.velnovan.app.core.network.sync

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import com.velnovan.app.core.data.network.api.GeoJsonData
import com.velnovan.app.core.data.network.api.ProcessOptions
import com.velnovan.app.core.data.network.api.ServerTrackDetail
import com.velnovan.app.core.data.network.api.ServerTrackSummary
import com.velnovan.app.core.data.network.api.TrackApi
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.location.LocationStateHolder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * When locationState is null, no track id is excluded during orphan finalization, so every
 * orphaned recording is finalized.
 */
class TrackSyncService(
    private val trackApi: TrackApi,
    private val trackRepository: TrackRepository,
    private val tokenManager: TokenManager,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val locationState: LocationStateHolder? = null
) {

    /**
     * Used only to turn raw JSON arrays from the track list endpoint into ServerTrackSummary
     * objects.
     */
    private val gson = Gson()

    /**
     * True while fewer than SYNC_COOLDOWN_MS have passed since the stored sync time. For example,
     * a sync 600000 ms ago gives 600000 < 900000, so it is still cooling down.
     */
    private fun isCoolingDown(): Boolean =
        System.currentTimeMillis() - settingsRepository.lastTrackSyncTime.value < SYNC_COOLDOWN_MS

    /**
     * Only a failure to fetch the server list ends the run before the timestamp is written, so the
     * next call is not blocked by the cooldown. Per-track download or upload errors are caught and
     * logged, the timestamp is still written, and upload failures are then reported by throwing at
     * the end.
     */
    suspend fun sync(force: Boolean = false, context: Context) {
        if (!force && isCoolingDown()) {
            val secsAgo = (System.currentTimeMillis() - settingsRepository.lastTrackSyncTime.value) / 1000
            Log.d(TAG, "Skipping sync: last sync was ${secsAgo}s ago (cooldown=${SYNC_COOLDOWN_MS / 1000}s)")
            return
        }

        Log.d(TAG, "═══════════════════════════════════════")
        Log.d(TAG, "Starting full bidirectional sync (force=$force)")

        // ── Phase 0: Orphan recovery ─────────────────────────────────────
        // Unfinished local tracks are finalized, except the live session track
        // and the track currently being recovered.
        Log.d(TAG, "── Phase 0: Orphan recovery ──────────────")
        // Both ids are read once at the start, so a session that starts while the sync is running
        // is not excluded here.
        val activeTrackId = locationState?.activeTrackId?.value
        val recoveredTrackId = locationState?.recoveredTrackId?.value
        // This runs before the upload phase reads finished tracks, so any track finalized here can
        // be selected for upload in the same run.
        val orphans = trackRepository.getOrphanedRecordings()
        Log.d(TAG, "Found ${orphans.size} orphaned recording(s)")
        for (orphan in orphans) {
            if (activeTrackId != null && orphan.id == activeTrackId) {
                Log.d(TAG, "  Skipping active session track ${orphan.id} ('${orphan.name}')")
            } else if (recoveredTrackId != null && orphan.id == recoveredTrackId) {
                Log.d(TAG, "  Skipping active session track ${orphan.id} ('${orphan.name}')")
            } else {
                Log.i(TAG, "  Finalizing orphaned track ${orphan.id} ('${orphan.name}')")
                trackRepository.finalizeOrphanedRecording(orphan.id)
            }
        }

        // ── Phase 1: Download ────────────────────────────────────────────
        val allServerTracks: List<ServerTrackSummary>
        try {
            // Without the list, neither the download loop nor the upload filter has data, so the
            // whole run stops here.
            allServerTracks = fetchServerTracks()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch server track list: ${e.message}", e)
            return
        }
        Log.d(TAG, "Server has ${allServerTracks.size} tracks")
        // These sets give constant-time membership checks in the upload filter. Summaries with a
        // null mobile_id contribute nothing to the second set.
        val serverRemoteIds = allServerTracks.map { it.id }.toSet()
        val serverMobileIds = allServerTracks.mapNotNull { it.mobile_id }.toSet()

        Log.d(TAG, "── Phase 1: Download ──────────────────")
        var downloaded = 0
        var skipped = 0
        for (serverTrack in allServerTracks) {
            val remoteId = serverTrack.id
            try {
                // Already-local tracks skip the 500 ms delay, so only real downloads are spaced
                // out.
                if (isAlreadyLocal(serverTrack)) {
                    skipped++
                    continue
                }
                delay(500)
                // The counter goes up whenever this returns normally, including when the track is
                // skipped for lacking a processor result or geojson.
                downloadAndSaveTrack(remoteId)
                downloaded++
            } catch (e: Exception) {
                // A failed download is logged and the loop moves on. Nothing is counted, and the
                // run is not failed for it.
                Log.e(TAG, "Failed to download track $remoteId (${serverTrack.name}): ${e.message}", e)
            }
        }
        Log.d(TAG, "Download phase done: downloaded=$downloaded skipped=$skipped")

        // ── Phase 2: Upload ──────────────────────────────────────────────
        Log.d(TAG, "── Phase 2: Upload ────────────────────")
        val localTracks = trackRepository.getAllFinishedLocalTracks()
        Log.d(TAG, "Local finished tracks: ${localTracks.size}")
        // Tracks saved in phase 1 carry a remoteId taken from this same list, so they are filtered
        // out here. Example: a local track with remoteId null and clientUuid "abc" is skipped when
        // some server summary has mobile_id "abc".
        val tracksToUpload = localTracks.filter { local ->
            // Skip if we have a confirmed server record (remoteId match).
            val matchedByRemoteId = local.remoteId != null && serverRemoteIds.contains(local.remoteId)
            // Also skip if the server knows the track by its clientUuid.
            val matchedByClientUuid = local.clientUuid != null && serverMobileIds.contains(local.clientUuid)
            val alreadyOnServer = matchedByRemoteId || matchedByClientUuid
            if (alreadyOnServer) {
                // Because alreadyOnServer requires one of the two matches, the else branch is
                // never reached.
                val matchReason = when {
                    matchedByRemoteId -> "remoteId=${local.remoteId}"
                    matchedByClientUuid -> "clientUuid=${local.clientUuid}"
                    else -> "unknown"
                }
                Log.d(TAG, "  ✓ '${local.name}' already on server ($matchReason) — skipping upload")
            } else {
                Log.d(TAG, "  ↑ '${local.name}' (id=${local.id}, remoteId=${local.remoteId}, clientUuid=${local.clientUuid}, status=${local.syncStatus}) — will upload")
            }
            !alreadyOnServer
        }
        Log.d(TAG, "Found ${tracksToUpload.size} local tracks to upload")

        var uploaded = 0
        var uploadFailed = 0
        for (track in tracksToUpload) {
            try {
                // The 500 ms pause before each upload spaces requests, just as in the download
                // loop.
                delay(500)
                uploadSingleTrack(track, context)
                uploaded++
            } catch (e: Exception) {
                uploadFailed++
                Log.e(TAG, "Failed to upload track ${track.id} (${track.name}): ${e.message}", e)
            }
        }
        Log.d(TAG, "Upload phase done: uploaded=$uploaded failed=$uploadFailed")

        // The timestamp is written even when some uploads failed, so a non-forced call within the
        // cooldown will skip the retry.
        settingsRepository.setLastTrackSyncTime(System.currentTimeMillis())
        Log.d(TAG, "Sync complete. ↓$downloaded ↑$uploaded ✕$uploadFailed")
        Log.d(TAG, "═══════════════════════════════════════")

        if (uploadFailed > 0) {
            // This is thrown only after all tracks were attempted and the timestamp was saved, so
            // callers see the failure count without losing the progress made.
            throw RuntimeException("$uploadFailed track(s) failed to upload — will retry on next sync.")
        }
    }

    /**
     * Fetches all server tracks across pages.
     *
     * The /tracks/ response is either:
     *   - A plain JSON array: `[{...}, {...}]`
     *   - A paginated object: `{"next": "...", "results": [...]}`
     *
     * We read the body as a raw JsonElement, detect which form it is, and parse accordingly.
     * If the response is paginated we follow the `next` URL until it is null or blank.
     */
    private suspend fun fetchServerTracks(): List<ServerTrackSummary> {
        // hasMore stays true only while a non-blank next URL has been stored, so nextUrl is
        // non-null whenever a non-first page is requested.
        val allTracks = mutableListOf<ServerTrackSummary>()
        var nextUrl: String? = null
        var isFirstPage = true
        var hasMore = true

        while (hasMore) {
            val response = if (isFirstPage) {
                Log.d(TAG, "Fetching server tracks first page")
                trackApi.getTracksRaw()
            } else {
                Log.d(TAG, "Fetching server tracks from next URL: $nextUrl")
                trackApi.getTracksRawByUrl(nextUrl!!)
            }
            isFirstPage = false

            // A failure on any page throws and discards the pages already collected, because the
            // caller receives no partial list.
            if (!response.isSuccessful) {
                val body = response.errorBody()?.string()
                throw RuntimeException("Server error (HTTP ${response.code()}): $body")
            }
            val el = response.body()
                ?: throw RuntimeException("Empty response from server (HTTP ${response.code()})")
            when {
                el.isJsonArray -> {
                    Log.d(TAG, "Server returned plain array")
                    val page = gson.fromJson(
                        el.asJsonArray,
                        Array<ServerTrackSummary>::class.java
                    ).toList()
                    allTracks.addAll(page)
                    // A plain array is taken as the complete list, with no pagination to follow.
                    hasMore = false
                }
                el.isJsonObject -> {
                    val obj = el.asJsonObject
                    if (obj.has("results")) {
                        val page = gson.fromJson(
                            obj.getAsJsonArray("results"),
                            Array<ServerTrackSummary>::class.java
                        ).toList()
                        allTracks.addAll(page)
                        // A missing key, a JSON null or a blank string for next each ends the loop
                        // after this page's results are added.
                        val nextElement = obj.get("next")
                        if (nextElement != null && !nextElement.isJsonNull) {
                            val next = nextElement.asString
                            if (next.isNotBlank()) {
                                nextUrl = next
                            } else {
                                hasMore = false
                            }
                        } else {
                            hasMore = false
                        }
                    } else {
                        throw RuntimeException("Unexpected JSON object from /tracks/ — no 'results' key")
                    }
                }
                else -> throw RuntimeException("Unexpected JSON type from /tracks/")
            }
        }
        return allTracks
    }

    /**
     * Checks run in order: server id, then mobile_id against local clientUuid, then a
     * name-and-start-time fingerprint. The fingerprint is reached only when there is no remoteId
     * match and no clientUuid match.
     */
    private suspend fun isAlreadyLocal(summary: ServerTrackSummary): Boolean {
        val byRemoteId = trackRepository.getTrackByRemoteId(summary.id)
        if (byRemoteId == null) {
            val mobileId = summary.mobile_id
            if (!mobileId.isNullOrBlank()) {
                if (trackRepository.existsByClientUuid(mobileId)) {
                    return true
                }
            }
        } else {
            val pointCount = trackRepository.getPointsCount(byRemoteId.id)
            // A local copy without points is re-downloaded once the server has stats.
            if (pointCount == 0 && summary.stats_summary != null) {
                Log.d(TAG, "  Track ${summary.id} ('${summary.name}') exists locally with 0 points " +
                    "but server has stats — will re-download.")
                return false
            }
            return true
        }
        // An empty or unparsable created_at returns false, so such a track is downloaded.
        val serverStartTime = parseIsoDate(summary.created_at) ?: return false
        return trackRepository.existsByFingerprint(summary.name, serverStartTime)
    }

    /**
     * Errors from the detail request propagate to the calling loop. Missing processing output or
     * geojson returns quietly, so the track is tried again on a later sync.
     */
    private suspend fun downloadAndSaveTrack(remoteId: String) {
        Log.d(TAG, "Downloading track detail: $remoteId")
        val detail: ServerTrackDetail = trackApi.getTrackDetail(remoteId)

        val processorResult = detail.processorResult
        if (processorResult == null) {
            Log.w(TAG, "  Track $remoteId has no processorResult — still processing on server, skipping for now.")
            return
        }

        val geojson = processorResult.geojson
        if (geojson == null) {
            Log.w(TAG, "  Track $remoteId has no geojson — skipping.")
            return
        }

        val trackEntity = mapServerTrackToLocal(detail)
        val points = mapGeoJsonToPoints(
            geojson = geojson,
            trackId = 0,
            startTime = trackEntity.startTime,
            endTime = trackEntity.endTime
        )

        // The row is looked up again by remoteId so the zero-points case updates the existing
        // track and other tracks are inserted as new rows.
        val existingLocal = trackRepository.getTrackByRemoteId(remoteId)
        if (existingLocal != null) {
            Log.d(TAG, "  Updating existing local track ${existingLocal.id} with ${points.size} points.")
            trackRepository.updateDownloadedTrack(existingLocal.id, trackEntity, points)
        } else {
            trackRepository.saveDownloadedTrack(trackEntity, points)
            Log.d(TAG, "  Saved '${detail.name}' with ${points.size} points.")
        }
    }

    /**
     * A missing GPX file returns without throwing, so the sync loop counts it as uploaded, yet the
     * track is not marked SYNCED.
     */
    private suspend fun uploadSingleTrack(track: TrackEntity, context: Context) {
        Log.d(TAG, "Exporting track ${track.id} ('${track.name}') to GPX…")
        val gpxFile = trackRepository.exportTrackToGpx(track.id, context)
        if (gpxFile == null || !gpxFile.exists()) {
            Log.e(TAG, "  Could not generate GPX for track ${track.id} — skipping.")
            return
        }

        // Without the session's signing key the upload can't be signed: it fails, and the track,
        // not marked SYNCED, is selected again on the next sync.
        val signingKey = tokenManager.getSigningKey() ?: throw IllegalStateException("No signing key in this session")
        // The bytes are read once and used both for the signature and for the file part, so the
        // HMAC covers exactly what is sent.
        val gpxBytes = gpxFile.readBytes()
        val signature = computeHmacSha256(gpxBytes, signingKey)

        val filePart = MultipartBody.Part.createFormData(
            "file",
            gpxFile.name,
            gpxBytes.toRequestBody("application/gpx+xml".toMediaTypeOrNull())
        )

        Log.d(TAG, "  Uploading '${track.name}' (clientUuid=${track.clientUuid})…")
        // Exceptions from this call propagate to the caller before the track is marked, so a
        // failed upload leaves its sync fields unchanged.
        val response = trackApi.uploadTrack(
            file = filePart,
            name = track.name.toRequestBody("text/plain".toMediaTypeOrNull()),
            activity = track.activity.toRequestBody("text/plain".toMediaTypeOrNull()),
            visibility = track.visibility.toRequestBody("text/plain".toMediaTypeOrNull()),
            mobileId = track.clientUuid.toRequestBody("text/plain".toMediaTypeOrNull()),
            syncSource = "android_native".toRequestBody("text/plain".toMediaTypeOrNull()),
            client = "velnovan_native".toRequestBody("text/plain".toMediaTypeOrNull()),
            clientVersion = "1.0.0".toRequestBody("text/plain".toMediaTypeOrNull()),
            clientPlatform = "android".toRequestBody("text/plain".toMediaTypeOrNull()),
            signature = signature.toRequestBody("text/plain".toMediaTypeOrNull()),
            clientMeta = "{\"client\":\"wheeltrack_mobile\",\"client_version\":\"1.0.0\",\"client_platform\":\"android_native\"}"
                .toRequestBody("text/plain".toMediaTypeOrNull())
        )
        Log.d(TAG, "  Upload OK — remoteId=${response.id}")

        // Mark as SYNCED before triggering processing, so a failed processing
        // call does not leave the uploaded track looking unsynced.
        val synced = track.copy(
            syncStatus = "SYNCED",
            remoteId = response.id,
            lastSyncAt = System.currentTimeMillis()
        )
        trackRepository.updateTrack(synced)

        // Trigger processing (best-effort — the track is already uploaded and marked SYNCED).
        try {
            // The track is processed with default ProcessOptions, using the id the server just
            // returned.
            trackApi.processTrack(response.id, ProcessOptions())
        } catch (e: Exception) {
            Log.w(TAG, "  Processing trigger failed (non-fatal): ${e.message}")
        }
    }

    /**
     * created_at becomes the start time, falling back to the current time, and updated_at becomes
     * the end time. Distance goes from km to metres (12.5 → 12500.0), and speeds go from km/h to
     * m/s (36 → 10.0).
     */
    private fun mapServerTrackToLocal(detail: ServerTrackDetail): TrackEntity {
        val startTime = parseIsoDate(detail.created_at) ?: System.currentTimeMillis()
        val endTime = parseIsoDate(detail.updated_at)
        val stats = detail.processorResult?.stats

        // This wall-clock span is used only when the server gives no moving time. For example,
        // updated_at 30 minutes after created_at gives 1800 s.
        val durationSeconds = if (endTime != null) (endTime - startTime) / 1000 else 0L

        return TrackEntity(
            name = detail.name,
            startTime = startTime,
            endTime = endTime,
            totalDistanceMeters = (stats?.distanceKm ?: 0.0) * 1000,
            durationSeconds = stats?.movingTimeSeconds?.toLong() ?: durationSeconds,
            maxSpeed = (stats?.maxSpeedKmh ?: 0.0) / 3.6,
            avgSpeed = (stats?.avgSpeedKmh ?: 0.0) / 3.6,
            syncStatus = "SYNCED",
            remoteId = detail.id,
            clientUuid = UUID.randomUUID().toString(),
            activity = detail.activity,
            visibility = detail.visibility,
            lastSyncAt = endTime
        )
    }

    private fun mapGeoJsonToPoints(
        geojson: GeoJsonData,
        trackId: Long,
        startTime: Long,
        endTime: Long?
    ): List<TrackPointEntity> {
        // Any missing level of the GeoJSON yields no points.
        val features = geojson.features ?: return emptyList()
        val feature = features.firstOrNull() ?: return emptyList()
        val geometry = feature.geometry ?: return emptyList()
        if (geometry.type != "LineString") return emptyList()
        // Only the first feature's LineString is read, with coordinates in GeoJSON order:
        // longitude, latitude, then an optional elevation.
        val coords = geometry.coordinates
        if (coords.isNullOrEmpty()) return emptyList()

        val totalPoints = coords.size
        // A missing end time, or one not after the start, switches the timestamps to fixed
        // 1-second steps.
        val totalDurationMs = if (endTime != null && endTime > startTime) endTime - startTime else 0L

        return coords.mapIndexedNotNull { index, coord ->
            // Skip coordinates without both longitude and latitude.
            if (coord.size < 2) {
                Log.w(TAG, "  Skipping malformed coordinate at index $index: size=${coord.size}")
                return@mapIndexedNotNull null
            }
            val lon = coord[0]
            val lat = coord[1]
            val ele = if (coord.size > 2) coord[2] else null
            val time = if (totalDurationMs > 0) {
                // Multiplying before dividing keeps Long precision. Example: a 600000 ms span with
                // 4 points gives offsets 0, 150000, 300000 and 450000, so the last point falls
                // short of the end time.
                startTime + (totalDurationMs * index / totalPoints)
            } else {
                // Skipped malformed coordinates still use up their index, so the remaining points
                // keep their evenly spaced times.
                startTime + (index * 1000L)
            }
            // The GeoJSON carries no speed, accuracy or bearing, so these are set to zero.
            TrackPointEntity(
                trackId = trackId,
                latitude = lat,
                longitude = lon,
                altitude = ele,
                speed = 0f,
                accuracy = 0f,
                bearing = 0f,
                timestamp = time
            )
        }
    }

    /**
     * Blank or unparsable input returns null, and parse failures are logged, so callers can choose
     * a fallback.
     */
    private fun parseIsoDate(isoString: String): Long? {
        if (isoString.isBlank()) return null
        // Every "Z" is removed, not only a trailing one, so a Z-suffixed time falls through to the
        // "+00:00" default.
        val stripped = isoString.replace("Z", "")
        // The UTC offset is kept for the parse; a string without one (or with Z) is UTC.
        val offset = Regex("""[+-]\d{2}:\d{2}$""").find(stripped)?.value ?: "+00:00"
        val noOffset = stripped
            .replace(Regex("""\+\d{2}:\d{2}$"""), "")
            .replace(Regex("""-\d{2}:\d{2}$"""), "")
        // The fraction is cut or padded to three digits to match SSS: ".123456" becomes ".123" and
        // ".5" becomes ".500".
        val parsable = run {
            val dotIdx = noOffset.indexOf('.')
            if (dotIdx < 0) noOffset
            else noOffset.substring(0, dotIdx) + "." + noOffset.substring(dotIdx + 1).take(3).padEnd(3, '0')
        }
        return try {
            val fmt = if (parsable.contains('.')) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            }
            fmt.timeZone = TimeZone.getTimeZone("UTC")
            // The offset is always re-appended and matched by XXX, so it takes effect whatever
            // time zone the formatter has.
            fmt.parse(parsable + offset)?.time
        } catch (e: Exception) {
            Log.w(TAG, "Could not parse date '$isoString': ${e.message}")
            null
        }
    }

    private fun computeHmacSha256(data: ByteArray, key: String): String {
        val algo = "HmacSHA256"
        val mac = Mac.getInstance(algo)
        // The key string is used as UTF-8 bytes. The result is 32 bytes written as 64 lowercase
        // hex characters.
        val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), algo)
        mac.init(secretKey)
        // %02x on a Byte gives two digits even for negative values, because the formatter treats
        // bytes as unsigned 8-bit values.
        return mac.doFinal(data).joinToString("") { "%02x".format(it) }
    }

    /**
     * @deprecated Use [sync] instead — it performs full bidirectional reconciliation.
     */
    @Deprecated("Use sync() instead", ReplaceWith("sync(force, context)"))
    suspend fun downloadNewTracks(force: Boolean = false) {
        Log.w(TAG, "downloadNewTracks() is deprecated — call sync() for full reconciliation.")
        // This runs the download phase only, with no cooldown check, no orphan finalization and no
        // uploads.
        val allServerTracks = try { fetchServerTracks() } catch (e: Exception) {
            Log.e(TAG, "Could not fetch the server track list: ${e.message}")
            return
        }
        for (serverTrack in allServerTracks) {
            if (isAlreadyLocal(serverTrack)) continue
            try {
                delay(500)
                downloadAndSaveTrack(serverTrack.id)
            } catch (e: Exception) {
                Log.e(TAG, "Download failed for ${serverTrack.id}: ${e.message}")
            }
        }
        // Writing the timestamp here starts the cooldown, so a non-forced sync() within 15 minutes
        // skips its upload phase as well.
        settingsRepository.setLastTrackSyncTime(System.currentTimeMillis())
    }

    /**
     * @deprecated Use [sync] instead — it performs full bidirectional reconciliation.
     */
    @Deprecated("Use sync() instead", ReplaceWith("sync(force = false, context)"))
    suspend fun uploadPendingTracks(context: Context) {
        Log.w(TAG, "uploadPendingTracks() is deprecated — call sync() for full reconciliation.")
        // Tracks returned by both queries appear once after distinctBy. The server list is not
        // checked before uploading.
        val pending = trackRepository.getPendingTracks() + trackRepository.getLocalOnlyTracks()
        for (track in pending.distinctBy { it.id }) {
            try {
                delay(500)
                uploadSingleTrack(track, context)
            } catch (e: Exception) {
                Log.e(TAG, "Upload failed for ${track.id}: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "TrackSyncService"
        /**
         * 15 minutes, or 900000 ms, between non-forced syncs.
         */
        private const val SYNC_COOLDOWN_MS = 15 * 60 * 1000L
    }
}

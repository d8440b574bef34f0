// Part of the stand-in for the app's backend, written for this project: live location (heartbeats,
// friends who share their position), squads by join code, and offline map extracts (the download is a
// PMTiles file handed to the server, see BackendServer.pmtilesFile).
package com.velnovan.backend

private const val FRESH_MILLIS = 3 * 60 * 1000L

internal fun BackendServer.locationRoutes(r: Router) {
    r.post("location/heartbeat/") {
        val u = me()
        val (lat, lon) = latLonOf(json)
        state.heartbeats[u.id] = Heartbeat(u.id, lat, lon, (num("heading") ?: 0.0).toFloat(), str("activity") ?: "bike", System.currentTimeMillis())
        mapOf("status" to "ok")
    }
    r.get("location/friends/") {
        val u = me()
        u.friends.mapNotNull { state.users[it] }.filter { it.allowLiveTracking }.mapNotNull { f ->
            val h = state.heartbeats[f.id] ?: return@mapNotNull null
            mapOf(
                "user_id" to f.id, "username" to f.username, "lat" to h.lat, "lon" to h.lon, "heading" to h.heading,
                "activity" to h.activity, "avatar_url" to avatarUrl(f),
                "is_ready" to (System.currentTimeMillis() - h.at < FRESH_MILLIS), "updated_at" to iso(h.at),
            )
        }
    }

    fun Call.squad(code: String?): Squad = state.squads.firstOrNull { it.join_code.equals(code, true) } ?: fail(404, "Escuadrón no encontrado.")
    r.post("squad/create/") {
        val u = me()
        state.squads.forEach { it.members.remove(u.id) }
        val code = generateSequence { newToken(3).uppercase() }.first { c -> state.squads.none { it.join_code == c } }
        Squad(state.nextId(), "Escuadrón de ${u.username}", code, iso()).also { it.members += u.id; state.squads += it }
    }
    r.post("squad/join/") {
        val u = me()
        val s = squad(query["join_code"])
        state.squads.filter { it !== s }.forEach { it.members.remove(u.id) }
        s.members += u.id
        s
    }
    r.get("squad/{code}/status/") {
        val s = squad(param("code"))
        // Members who have sent no heartbeat yet have no position to show, so they are left out.
        val members = s.members.mapNotNull { id ->
            val m = state.users[id] ?: return@mapNotNull null
            val h = state.heartbeats[id] ?: return@mapNotNull null
            mapOf("user_id" to id, "username" to m.username, "lat" to h.lat, "lon" to h.lon, "heading" to h.heading,
                "last_updated" to iso(h.at), "avatar_url" to avatarUrl(m), "is_emergency" to (h.activity == "emergency"))
        }
        mapOf("squad_id" to s.id, "join_code" to s.join_code, "members" to members)
    }
    r.post("squad/{code}/leave/") {
        val s = squad(param("code"))
        s.members.remove(me().id)
        if (s.members.isEmpty()) state.squads.remove(s)
        mapOf("status" to "left")
    }

    r.post("maps/extract/") {
        me()
        val bbox = required("bbox")
        val nums = bbox.split(',').mapNotNull { it.trim().toDoubleOrNull() }
        if (nums.size != 4 || nums[0] >= nums[2] || nums[1] >= nums[3]) throw HttpError(400, mapOf("bbox" to listOf("Se espera minLon,minLat,maxLon,maxLat.")))
        val maxZoom = num("max_zoom")?.toInt() ?: 14
        val filename = "extract_${state.nextId()}_z$maxZoom.pmtiles"
        state.extracts += mapOf("bbox" to bbox, "max_zoom" to maxZoom, "filename" to filename)
        mapOf("status" to "ready", "filename" to filename, "download_url" to "${baseUrl}maps/files/$filename", "bbox" to bbox, "max_zoom" to maxZoom)
    }
}

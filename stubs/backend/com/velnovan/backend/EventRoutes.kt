// Part of the stand-in for the app's backend, written for this project: events (system events that
// admins manage, custom events generated around the rider), attempts with progress, completion, and
// the admin CRUD under events/admin/events/.
package com.velnovan.backend

import kotlin.random.Random

/**
 * System events (ownerId null, managed by staff) and custom events share one list. A user sees
 * every system event but only their own custom events. Generation puts the target at radius_meters
 * from the rider along the given or a random bearing. A progress report moves an attempt to
 * arrived once the remaining distance is within the target radius, and complete marks all of the
 * user's attempts on that event completed.
 */
private val TARGET_RADIUS = mapOf("easy" to 100f, "normal" to 50f, "hard" to 25f)

/** The admin view of a system event. */
private fun adminJson(e: Event) = mapOf(
    "id" to e.id.toInt(), "title" to e.title, "description" to e.description, "target_latitude" to e.target_latitude,
    "target_longitude" to e.target_longitude, "target_radius_meters" to e.target_radius_meters.toDouble(),
)

internal fun BackendServer.eventRoutes(r: Router) {
    fun visible(u: User) = state.events.filter { it.ownerId == null || it.ownerId == u.id }
    fun Call.event(): Event = visible(me()).firstOrNull { it.id == param("id") } ?: fail(404, "Evento no encontrado.")
    fun Call.systemEvent(): Event = state.events.firstOrNull { it.ownerId == null && it.id == param("id") } ?: fail(404, "Evento no encontrado.")

    r.get("events/") { visible(me()) }
    r.post("events/custom/generate/") {
        val u = me()
        val (lat, lon) = latLonOf(field("user_location")?.asJsonObject ?: fail(400, "Falta user_location."))
        val config = field("config")?.asJsonObject ?: fail(400, "Falta config.")
        val radius = config.get("radius_meters")?.asInt?.takeIf { it > 0 } ?: fail(400, "radius_meters no válido.")
        val difficulty = config.get("difficulty")?.asString ?: "normal"
        val mode = config.get("mode")?.asString ?: "WILD"
        val pointType = config.get("point_type")?.asString ?: "random_accessible"
        val bearingText = config.get("bearing")?.asString ?: "random"
        val bearing = bearingText.toDoubleOrNull()?.mod(360.0) ?: Random.nextDouble(360.0)
        val (tLat, tLon) = destination(lat, lon, bearing, radius.toDouble())
        val id = state.nextId().toString()
        val now = iso()
        // NAVIGATOR events carry waypoints [lon, lat] at a third and two thirds of the way, then the target.
        val waypoints = if (mode == "NAVIGATOR") listOf(1.0 / 3, 2.0 / 3).map { f ->
            destination(lat, lon, bearing, radius * f).let { listOf(it.second, it.first) }
        } + listOf(listOf(tLon, tLat)) else null
        Event(
            id, "custom", "CUSTOM-$id", "Destino a %.1f km".format(radius / 1000.0),
            "Punto $pointType a $radius m, rumbo %.0f°.".format(bearing), tLat, tLon, TARGET_RADIUS[difficulty] ?: 50f,
            null, pointType, radius.toFloat(), bearing.toFloat(), mode, waypoints,
            mapOf(
                "id" to "cfg-$id", "radius_meters" to radius, "bearing" to bearingText, "point_type" to pointType,
                "paved_only" to false, "avoid_private" to true, "verify_reachable" to false, "difficulty" to difficulty,
                "is_personalized" to true, "created_at" to now,
            ),
            now,
        ).also { it.ownerId = u.id; state.events += it }
    }
    r.post("events/{id}/start/") {
        val e = event()
        Attempt(state.nextId(), "started", iso(), e.id, me().id).also { state.attempts += it }
    }
    r.post("attempts/{id}/progress/") {
        val a = state.attempts.firstOrNull { it.id == intParam("id") && it.userId == me().id } ?: fail(404, "Intento no encontrado.")
        val report = listOf("latitude", "longitude", "distance").associateWith { num(it) ?: fail(400, "Falta $it.") }
        a.progress += report
        val e = state.events.firstOrNull { it.id == a.eventId }
        if (a.status == "started" && e != null && report.getValue("distance") <= e.target_radius_meters) a.status = "arrived"
        mapOf("status" to "ok", "attempt_status" to a.status)
    }
    r.post("events/{id}/complete/") {
        val u = me()
        val e = event()
        u.completedEvents += e.id
        state.attempts.filter { it.eventId == e.id && it.userId == u.id }.forEach { it.status = "completed" }
        state.evaluateBadges(u)
        mapOf("status" to "completed", "event_id" to e.id, "distance" to num("distance"))
    }

    r.get("events/admin/events/") { staff(); state.events.filter { it.ownerId == null }.map(::adminJson) }
    r.post("events/admin/events/") {
        staff()
        val id = state.nextId().toString()
        val e = Event(
            id, "system", "SYS-$id", required("title"), str("description") ?: "",
            num("target_latitude") ?: fail(400, "Falta target_latitude."), num("target_longitude") ?: fail(400, "Falta target_longitude."),
            (num("target_radius_meters") ?: 50.0).toFloat(), null, null, null, null, "WILD", null, null, iso(),
        )
        state.events += e
        Reply(201, adminJson(e))
    }
    r.patch("events/admin/events/{id}/") {
        staff()
        val e = systemEvent()
        str("title")?.let { e.title = it }
        str("description")?.let { e.description = it }
        num("target_latitude")?.let { e.target_latitude = it }
        num("target_longitude")?.let { e.target_longitude = it }
        num("target_radius_meters")?.let { e.target_radius_meters = it.toFloat() }
        adminJson(e)
    }
    r.delete("events/admin/events/{id}/") { staff(); state.events.remove(systemEvent()); null }
}

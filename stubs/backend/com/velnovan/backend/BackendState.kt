// Part of the stand-in for the app's backend, written for this project: the in-memory data (users,
// tokens, codes, events, dispatches, tracks, squads, heartbeats, announcements) and the helpers tests
// use to seed and read it. Everything the server does changes this state; nothing is canned.
package com.velnovan.backend

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the whole backend as plain in-memory objects that the route handlers change directly, with
 * BackendState holding the lists and maps they live in plus the token tables. Tokens from
 * issueTokens are looked up by userForAccess, which turns away expired sessions and inactive
 * users. expireAccessTokens sets expiresAt to 0, so that lookup then fails.
 */
class User(val id: Int, var username: String, var email: String, var password: String) {
    var name = username
    val dateJoined = iso()
    var isActive = true
    var isStaff = false
    var isSuperuser = false
    var emailVerified = false
    var bio = ""
    var locationLabel = ""
    var avatarBase64: String? = null
    var allowLiveTracking = false
    var activeTitleId: String? = null
    val qrToken = newToken(12)
    val signingKey = newToken(32)
    val friends = linkedSetOf<Int>()
    /** Badge event counters: "stats_opened", "route_exported", "recording_failed", "roadbook_completed", … */
    val counters = mutableMapOf<String, Int>()
    /** Badge code → unlocked_at. */
    val unlocked = linkedMapOf<String, String>()
    /** Badge codes the app has marked shown. */
    val shown = mutableSetOf<String>()
    val completedEvents = linkedSetOf<String>()

    fun count(key: String, by: Int = 1) { counters[key] = (counters[key] ?: 0) + by }
}

class Session(val userId: Int, var expiresAt: Long)

/** Serialized as the app's EventDto; ownerId is null for system events (made by admins). */
class Event(
    val id: String, val event_type: String, var code: String?, var title: String?, var description: String?,
    var target_latitude: Double, var target_longitude: Double, var target_radius_meters: Float,
    val poi_name: String?, val poi_category: String?, val generated_distance_meters: Float?,
    val generated_bearing_degrees: Float?, val mode: String?, val waypoints: List<List<Double>>?,
    val configuration: Map<String, Any?>?, val created_at: String,
) {
    @Transient var ownerId: Int? = null
}

class Attempt(val id: Int, var status: String, val started_at: String, @Transient val eventId: String, @Transient val userId: Int) {
    /** Progress reports: latitude, longitude, distance (metres remaining). */
    @Transient val progress = mutableListOf<Map<String, Double>>()
}

class Comment(val id: Int, val author_name: String, val author_id: Int, val body: String, val created_at: String)

/** Serialized as the app's DispatchDto. */
class Dispatch(
    val id: Int, var title: String, var slug: String, var body: String, var excerpt: String, var cover_image: String?,
    var tags: List<String>, var reading_time: Int, val created_at: String, var updated_at: String,
    var published_at: String?, var status: String, val author_name: String,
) {
    var reacciones: Map<String, Int> = emptyMap()
    @Transient val reactions = linkedMapOf<Int, String>()
    @Transient val comments = mutableListOf<Comment>()
}

class Announcement(val id: Int, var title: String, var message: String, var is_active: Boolean, val created_at: String)

class Track(
    val id: String, val ownerId: Int, val name: String, val description: String, val activity: String,
    val visibility: String, val createdAt: String, val updatedAt: String, val mobileId: String?,
    val points: List<GpxPoint>, val stats: GpxStats,
    /** Whether client_signature was the HMAC-SHA256 of the file with the user's signing_key (recorded, not enforced). */
    val signatureOk: Boolean,
    /** The other multipart fields as sent (client, client_meta, sync_source, …). */
    val fields: Map<String, String>,
)

class Heartbeat(val userId: Int, val lat: Double, val lon: Double, val heading: Float, val activity: String, val at: Long)

class Squad(val id: Int, val name: String, val join_code: String, val created_at: String) {
    @Transient val members = linkedSetOf<Int>()
}

class BackendState {
    private var seq = 0
    fun nextId(): Int = ++seq

    /** Every request as "METHOD /path?query", in arrival order. */
    val requests = CopyOnWriteArrayList<String>()
    val users = linkedMapOf<Int, User>()
    val accessTokens = mutableMapOf<String, Session>()
    val refreshTokens = mutableMapOf<String, Int>()
    var accessTtlMillis = 60 * 60 * 1000L
    /** E-mail → the password-reset code "sent" to it (no mail here; tests read it). */
    val passwordResetCodes = mutableMapOf<String, String>()
    /** User id → the e-mail verification code "sent" to the user. */
    val emailVerifyCodes = mutableMapOf<Int, String>()
    val events = mutableListOf<Event>()
    val attempts = mutableListOf<Attempt>()
    val dispatches = mutableListOf<Dispatch>()
    val announcements = mutableListOf<Announcement>()
    val tracks = mutableListOf<Track>()
    val heartbeats = mutableMapOf<Int, Heartbeat>()
    val squads = mutableListOf<Squad>()
    /** Map extracts asked for: bbox and max_zoom as sent. */
    val extracts = mutableListOf<Map<String, Any>>()

    fun user(username: String): User? = users.values.firstOrNull { it.username.equals(username, ignoreCase = true) }

    /** Seeds a user (as register/ would), optionally staff or superuser. */
    fun createUser(username: String, password: String = "secreto123", email: String = "$username@example.com",
                   staff: Boolean = false, superuser: Boolean = false): User = synchronized(this) {
        User(nextId(), username, email, password).also {
            it.isStaff = staff || superuser
            it.isSuperuser = superuser
            users[it.id] = it
        }
    }

    fun makeStaff(u: User) = synchronized(this) { u.isStaff = true }
    fun makeSuperuser(u: User) = synchronized(this) { u.isStaff = true; u.isSuperuser = true }

    /** New access + refresh tokens, as login/ returns them. */
    fun issueTokens(u: User): Map<String, String> = synchronized(this) {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = Session(u.id, System.currentTimeMillis() + accessTtlMillis)
        refreshTokens[refresh] = u.id
        mapOf("access" to access, "refresh" to refresh, "signing_key" to u.signingKey)
    }

    /** The active user an unexpired access token belongs to, or null. */
    fun userForAccess(token: String?): User? = synchronized(this) {
        val s = accessTokens[token ?: return null] ?: return null
        if (s.expiresAt <= System.currentTimeMillis()) return null
        users[s.userId]?.takeIf { it.isActive }
    }

    /** Expires the access tokens (of [user], or all), so the app's next call gets a 401 and refreshes. */
    fun expireAccessTokens(user: User? = null) = synchronized(this) {
        accessTokens.values.filter { user == null || it.userId == user.id }.forEach { it.expiresAt = 0 }
    }

    fun tracksOf(u: User): List<Track> = tracks.filter { it.ownerId == u.id }
}

// Part of the stand-in for the app's backend, written for this project: accounts and tokens
// (register, login, refresh), the profile (UserIdentity as the app reads it), password reset and
// e-mail verification by code (codes kept in BackendState, no mail), and friends by QR token.
package com.velnovan.backend

import java.util.Base64

private val TIERS = listOf(0.0 to "rookie", 100.0 to "explorer", 1000.0 to "veteran", 5000.0 to "legend")

/** Tier slug and the percentage of the way to the next tier, from the kilometres uploaded. */
private fun tierOf(km: Double): Pair<String, Double> {
    val i = TIERS.indexOfLast { km >= it.first }
    val next = TIERS.getOrNull(i + 1) ?: return TIERS[i].second to 100.0
    return TIERS[i].second to (km - TIERS[i].first) / (next.first - TIERS[i].first) * 100
}

internal fun BackendServer.avatarUrl(u: User): String? = u.avatarBase64?.let { "${baseUrl}avatars/${u.id}/" }

private fun activeTitle(u: User): TitleDef? = titlesOf(u).map { it.first }.firstOrNull { it.id == u.activeTitleId }

/** FriendData as the app reads it. */
internal fun BackendServer.friendJson(u: User): Map<String, Any?> {
    val km = state.tracksOf(u).sumOf { it.stats.distanceKm }
    return mapOf(
        "id" to u.id, "username" to u.username, "name" to u.name, "avatar_url" to avatarUrl(u), "avatar_base64" to u.avatarBase64,
        "tier" to tierOf(km).first, "archetype" to archetypesOf(u).firstOrNull(),
        "title" to activeTitle(u)?.let { mapOf("name" to it.name, "color" to it.color_hex, "emoji" to it.icon_emoji) },
    )
}

/** Activities of the user's tracks, most frequent first. */
private fun BackendServer.archetypesOf(u: User): List<String> =
    state.tracksOf(u).groupingBy { it.activity }.eachCount().entries.sortedByDescending { it.value }.map { it.key }

/** UserIdentity as the app reads it. */
internal fun BackendServer.identity(u: User): Map<String, Any?> {
    val tracks = state.tracksOf(u)
    val km = tracks.sumOf { it.stats.distanceKm }
    val (tier, progress) = tierOf(km)
    val archetypes = archetypesOf(u)
    val countries = tracks.mapNotNull { t -> t.points.firstOrNull()?.let { geocoder.countryNear(it.lat, it.lon) } }.distinct()
    return mapOf(
        "id" to u.id, "username" to u.username, "name" to u.name, "email" to u.email, "date_joined" to u.dateJoined,
        "profile" to mapOf(
            "avatar_url" to avatarUrl(u), "featured_tier_slug" to tier, "is_email_verified" to u.emailVerified,
            "bio" to u.bio, "location_label" to u.locationLabel, "allow_live_tracking" to u.allowLiveTracking,
        ),
        "avatar" to avatarUrl(u), "tier" to tier, "archetype" to archetypes.firstOrNull(),
        "titles" to titlesOf(u).map { (t, at) -> mapOf("title" to t, "granted_at" to at, "active_slot" to if (t.id == u.activeTitleId) 1 else null) },
        "stats_summary" to mapOf(
            "total_distance_km" to km, "total_elevation_gain_m" to tracks.sumOf { it.stats.elevationGainM },
            "total_tracks" to tracks.size, "countries_count" to countries.size,
        ),
        "stats" to mapOf("totalKm" to km, "maxSpeed" to (tracks.maxOfOrNull { it.stats.maxSpeedKmh } ?: 0.0), "adventures" to u.completedEvents.size),
        "computed_identity" to mapOf("tier" to tier, "archetypes" to archetypes, "tier_progress" to progress),
        "qr_token" to u.qrToken,
        "friends" to u.friends.mapNotNull { state.users[it] }.map { friendJson(it) },
        "badges" to state.badgesOf(u), "garage" to emptyList<Any>(),
        "is_staff" to u.isStaff, "is_superuser" to u.isSuperuser,
    )
}

internal fun BackendServer.accountRoutes(r: Router) {
    r.post("register/", auth = false) {
        val username = required("username")
        val email = required("email")
        val password = required("password")
        if (state.user(username) != null) throw HttpError(400, mapOf("username" to listOf("Ya existe un usuario con ese nombre.")))
        if (state.users.values.any { it.email.equals(email, true) }) throw HttpError(400, mapOf("email" to listOf("Ese correo ya está registrado.")))
        val u = state.createUser(username, password, email)
        Reply(201, mapOf("id" to u.id, "username" to u.username, "email" to u.email))
    }
    r.post("login/", auth = false) {
        val login = required("username")
        val u = state.users.values.firstOrNull { (it.username == login || it.email.equals(login, true)) && it.password == str("password") }
        if (u == null || !u.isActive) fail(401, "No hay ninguna cuenta activa con esas credenciales.")
        state.issueTokens(u)
    }
    r.post("refresh/", auth = false) {
        val refresh = required("refresh")
        val u = state.refreshTokens[refresh]?.let { state.users[it] }?.takeIf { it.isActive }
            ?: throw HttpError(401, mapOf("detail" to "El token no es válido o ha expirado.", "code" to "token_not_valid"))
        state.issueTokens(u).also { state.refreshTokens.remove(it["refresh"]) } + ("refresh" to refresh)
    }
    r.get("profile/me/") { identity(me()) }
    r.patch("profile/me/") {
        val u = me()
        bool("allow_live_tracking")?.let { u.allowLiveTracking = it }
        str("bio")?.let { u.bio = it }
        str("location_label")?.let { u.locationLabel = it }
        str("avatar_base64")?.takeIf { it.isNotBlank() }?.let { u.avatarBase64 = it }
        str("active_title_id")?.let { id ->
            if (id.isNotBlank() && titlesOf(u).none { it.first.id == id }) throw HttpError(400, mapOf("active_title_id" to listOf("No tienes ese título.")))
            u.activeTitleId = id.ifBlank { null }
        }
        identity(u)
    }
    r.get("avatars/{id}/", auth = false) {
        val data = state.users[intParam("id")]?.avatarBase64 ?: fail(404, "Sin avatar.")
        val type = data.substringAfter("data:", "").substringBefore(';').ifEmpty { "image/jpeg" }
        Raw(Base64.getMimeDecoder().decode(data.substringAfter("base64,")), type)
    }

    r.post("password-reset/", auth = false) {
        val email = required("email")
        state.users.values.firstOrNull { it.email.equals(email, true) }?.let { state.passwordResetCodes[it.email] = newCode() }
        mapOf("status" to "ok", "message" to "Si el correo existe, te hemos enviado un código.")
    }
    r.post("password-reset/confirm/", auth = false) {
        val u = state.users.values.firstOrNull { it.email.equals(required("email"), true) }
        if (u == null || state.passwordResetCodes[u.email] != required("code")) fail(400, "Código no válido.")
        u.password = required("new_password")
        state.passwordResetCodes.remove(u.email)
        mapOf("status" to "ok", "message" to "Contraseña cambiada.")
    }
    r.post("email-verify/") {
        val u = me()
        state.emailVerifyCodes[u.id] = newCode()
        mapOf("status" to "sent", "message" to "Te hemos enviado un código a ${u.email}.")
    }
    r.post("email-verify/confirm/") {
        val u = me()
        if (state.emailVerifyCodes[u.id] != required("code")) fail(400, "Código no válido.")
        u.emailVerified = true
        state.emailVerifyCodes.remove(u.id)
        mapOf("status" to "verified")
    }

    r.post("social/scan/") {
        val u = me()
        val other = state.users.values.firstOrNull { it.qrToken == required("qr_token") }
            ?: throw HttpError(404, mapOf("status" to "error", "message" to "Código QR no válido."))
        if (other.id == u.id) throw HttpError(400, mapOf("status" to "error", "message" to "No puedes añadirte a ti mismo."))
        val added = u.friends.add(other.id)
        other.friends.add(u.id)
        state.evaluateBadges(u)
        state.evaluateBadges(other)
        mapOf("status" to if (added) "added" else "already_friends",
            "message" to if (added) "Ahora eres amigo de ${other.username}." else "Ya erais amigos.", "friend" to friendJson(other))
    }
    r.delete("friends/{id}/") {
        val u = me()
        val id = intParam("id")
        if (!u.friends.remove(id)) throw HttpError(404, mapOf("success" to false, "message" to "No es tu amigo."))
        state.users[id]?.friends?.remove(u.id)
        mapOf("success" to true, "message" to "Amigo eliminado.")
    }
}

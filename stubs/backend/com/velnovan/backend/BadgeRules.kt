// Part of the stand-in for the app's backend, written for this project: the badge catalogue with its
// own unlock rules, the titles some badges grant, and the badges/* endpoints. newly_unlocked is every
// badge unlocked and not yet marked shown.
package com.velnovan.backend

/**
 * Each BadgeRule computes a number from the state and the user. evaluateBadges records an unlock
 * time once that number reaches the target, and nothing ever removes an unlock. The badge
 * endpoints bump a user counter, re-evaluate and return every unlocked badge that is not in shown,
 * so a badge keeps coming back on every call until mark-shown adds it.
 */
class TitleDef(val id: String, val name: String, val slug: String, val category: String,
               val color_hex: String, val icon_emoji: String, val description: String)

class BadgeRule(val code: String, val name: String, val description: String, val emoji: String, val group: String,
                val type: String, val target: Double, val title: TitleDef? = null, val value: BackendState.(User) -> Double)

/** Granted to everyone at sign-up. */
val ROOKIE_TITLE = TitleDef("1", "Novato", "novato", "inicio", "#9E9E9E", "🌱", "Recién llegado a la ruta")

val BADGES = listOf(
    BadgeRule("first_track", "Primera ruta", "Sube tu primer track", "🚲", "rutas", "bronze", 1.0) { tracksOf(it).size.toDouble() },
    BadgeRule("km_100", "Centenario", "Acumula 100 km en tus tracks", "💯", "rutas", "silver", 100.0,
        TitleDef("2", "Rodador", "rodador", "distancia", "#1E88E5", "🛣️", "Cien kilómetros a la espalda")) { u -> tracksOf(u).sumOf { it.stats.distanceKm } },
    BadgeRule("first_event", "Explorador", "Completa tu primer evento", "🧭", "eventos", "bronze", 1.0,
        TitleDef("3", "Explorador", "explorador", "eventos", "#43A047", "🧭", "Llegó a su primer destino")) { it.completedEvents.size.toDouble() },
    BadgeRule("threepeat", "Tripleta", "Completa tres eventos", "🔱", "eventos", "gold", 3.0) {
        maxOf(it.completedEvents.size, if ((it.counters["threepeat"] ?: 0) > 0) 3 else 0).toDouble()
    },
    BadgeRule("own_roadbook", "Roadbook propio", "Completa un roadbook tuyo", "📜", "eventos", "silver", 1.0) { (it.counters["own_roadbook"] ?: 0).toDouble() },
    BadgeRule("stats_opened", "Curioso", "Abre tus estadísticas", "📊", "perfil", "bronze", 1.0) { (it.counters["stats_opened"] ?: 0).toDouble() },
    BadgeRule("route_exported", "Cartógrafo", "Exporta una ruta", "🗺️", "rutas", "bronze", 1.0) { (it.counters["route_exported"] ?: 0).toDouble() },
    BadgeRule("recording_failed", "Mala suerte", "Una grabación no pudo arrancar", "💥", "grabación", "bronze", 1.0) { (it.counters["recording_failed"] ?: 0).toDouble() },
    BadgeRule("track_recovered", "Fénix", "Recupera una grabación", "🔥", "grabación", "silver", 1.0) { (it.counters["track_recovered"] ?: 0).toDouble() },
    BadgeRule("first_friend", "Manada", "Añade un amigo", "🤝", "social", "bronze", 1.0) { it.friends.size.toDouble() },
)

/** Unlocks every badge whose rule now holds. */
fun BackendState.evaluateBadges(u: User) {
    BADGES.filter { it.code !in u.unlocked && value(it, u) >= it.target }.forEach { u.unlocked[it.code] = iso() }
}

private fun BackendState.value(rule: BadgeRule, u: User): Double = rule.value(this, u)

/** BadgeWithStatus as the app reads it. */
fun BackendState.badgeJson(rule: BadgeRule, u: User): Map<String, Any?> {
    val current = value(rule, u)
    return mapOf(
        "code" to rule.code, "name" to rule.name, "description" to rule.description, "emoji" to rule.emoji,
        "group" to rule.group, "type" to rule.type, "unlocked" to (rule.code in u.unlocked), "unlocked_at" to u.unlocked[rule.code],
        "progress" to mapOf("current_value" to current, "target_value" to rule.target,
            "progress_ratio" to (current / rule.target).coerceAtMost(1.0)),
    )
}

fun BackendState.badgesOf(u: User): List<Map<String, Any?>> = BADGES.map { badgeJson(it, u) }

/** Titles the user holds: the rookie title plus those of unlocked badges, as (title, granted_at). */
fun titlesOf(u: User): List<Pair<TitleDef, String>> =
    listOf(ROOKIE_TITLE to u.dateJoined) + BADGES.filter { it.title != null && it.code in u.unlocked }.map { it.title!! to u.unlocked.getValue(it.code) }

internal fun BackendServer.badgeRoutes(r: Router) {
    fun Call.answer(u: User): Map<String, Any?> {
        state.evaluateBadges(u)
        val fresh = BADGES.filter { it.code in u.unlocked && it.code !in u.shown }.map { state.badgeJson(it, u) }
        return mapOf("status" to "ok", "newly_unlocked" to fresh, "count" to fresh.size)
    }
    fun event(path: String, counter: String) = r.post(path) { me().let { it.count(counter); answer(it) } }

    event("badges/recording-failed/", "recording_failed")
    event("badges/track-recovered/", "track_recovered")
    event("badges/stats-opened/", "stats_opened")
    r.post("badges/route-exported/") { me().let { it.count("route_exported", (num("count") ?: 1.0).toInt()); answer(it) } }
    r.post("badges/roadbook-completed/") {
        val u = me()
        u.count("roadbook_completed")
        if (bool("own_roadbook_completed") == true) u.count("own_roadbook")
        if (bool("threepeat") == true) u.count("threepeat")
        answer(u)
    }
    r.post("badges/refresh/") { answer(me()) }
    r.post("badges/mark-shown/") {
        val u = me()
        val codes = field("badge_codes")?.asJsonArray?.map { it.asString }.orEmpty()
        val marked = codes.filter { it in u.unlocked && u.shown.add(it) }
        mapOf("status" to "ok", "marked_count" to marked.size)
    }
}

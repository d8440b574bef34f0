// Part of the stand-in for the app's backend, written for this project: dispatches (posts written by
// staff; drafts visible to staff only; delete for superusers), their comments and the reaction toggle.
package com.velnovan.backend

/**
 * Dispatches sit in the shared state list and are looked up by slug. slugFor turns runs of
 * characters outside [a-z0-9] in the folded title into hyphens, then appends -2, -3 and so on
 * until no other dispatch has that slug. fill resets the excerpt to the first 160 characters and
 * the reading time to words/200 rounded up, with a minimum of 1.
 */
private val REACTIONS = listOf("pain", "explore", "stupid")

internal fun BackendServer.dispatchRoutes(r: Router) {
    fun slugFor(title: String, self: Dispatch?): String {
        val base = fold(title).replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "despacho" }
        return generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }
            .first { s -> state.dispatches.none { it.slug == s && it !== self } }
    }
    fun Dispatch.fill(body: String) {
        this.body = body
        excerpt = body.take(160)
        reading_time = maxOf(1, (body.split(Regex("\\s+")).count { it.isNotBlank() } + 199) / 200)
    }
    fun Dispatch.publishIfNeeded(now: String) { if (status == "published" && published_at == null) published_at = now }
    fun Call.dispatch(): Dispatch {
        val u = me()
        return state.dispatches.firstOrNull { it.slug == param("slug") && (it.status == "published" || u.isStaff || u.isSuperuser) }
            ?: fail(404, "Despacho no encontrado.")
    }
    fun Call.reactionState(d: Dispatch): Map<String, Any?> {
        d.reacciones = REACTIONS.associateWith { t -> d.reactions.values.count { it == t } }
        return mapOf("reacciones" to d.reacciones, "user_reaccion" to d.reactions[me().id]?.let { mapOf("reaction_type" to it) })
    }
    fun Call.tags(): List<String>? = field("tags")?.asJsonArray?.map { it.asString }

    r.get("dispatches/") {
        val u = me()
        val list = state.dispatches.filter { (it.status == "published" || u.isStaff || u.isSuperuser) && (query["tag"] == null || query["tag"] in it.tags) }
            .sortedByDescending { it.published_at ?: it.created_at }
        mapOf("count" to list.size, "next" to null, "previous" to null, "results" to list)
    }
    r.get("dispatches/{slug}/") { dispatch() }
    r.post("dispatches/") {
        val u = staff()
        val now = iso()
        val title = required("title")
        val d = Dispatch(state.nextId(), title, slugFor(title, null), "", "", str("cover_image"), tags() ?: emptyList(), 1,
            now, now, null, str("status") ?: "published", u.name)
        d.fill(str("body") ?: "")
        d.publishIfNeeded(now)
        d.reacciones = REACTIONS.associateWith { 0 }
        state.dispatches += d
        Reply(201, d)
    }
    r.patch("dispatches/{slug}/") {
        staff()
        val d = dispatch()
        str("title")?.takeIf { it.isNotBlank() && it != d.title }?.let { d.title = it; d.slug = slugFor(it, d) }
        str("body")?.let { d.fill(it) }
        tags()?.let { d.tags = it }
        str("status")?.let { d.status = it }
        if (json.has("cover_image")) d.cover_image = str("cover_image")
        d.updated_at = iso()
        d.publishIfNeeded(d.updated_at)
        d
    }
    r.delete("dispatches/{slug}/") { superuser(); state.dispatches.remove(dispatch()); null }

    r.get("dispatches/{slug}/comentarios/") { dispatch().comments }
    r.post("dispatches/{slug}/comentarios/") {
        val d = dispatch()
        val u = me()
        Comment(state.nextId(), u.name, u.id, required("body"), iso()).also { d.comments += it }.let { Reply(201, it) }
    }
    r.get("dispatches/{slug}/reaccion/") { reactionState(dispatch()) }
    r.post("dispatches/{slug}/reaccion/") {
        val d = dispatch()
        val u = me()
        val type = required("reaction_type").takeIf { it in REACTIONS } ?: fail(400, "Reacción no válida.")
        if (d.reactions[u.id] == type) d.reactions.remove(u.id) else d.reactions[u.id] = type
        reactionState(d)
    }
}

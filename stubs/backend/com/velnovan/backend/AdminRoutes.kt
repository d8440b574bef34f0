// Part of the stand-in for the app's backend, written for this project: the staff area — user search
// with paging, ban/unban (a banned user can no longer log in, refresh or use a token), and announcements.
package com.velnovan.backend

private const val USERS_PAGE_SIZE = 20

internal fun BackendServer.adminRoutes(r: Router) {
    r.get("users/admin/users/") {
        staff()
        val search = query["search"].orEmpty().trim()
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val all = state.users.values.filter { search.isEmpty() || it.username.contains(search, true) || it.email.contains(search, true) }
        val pageItems = all.drop((page - 1) * USERS_PAGE_SIZE).take(USERS_PAGE_SIZE)
        fun link(p: Int) = "${baseUrl}users/admin/users/?page=$p" + if (search.isEmpty()) "" else "&search=" + java.net.URLEncoder.encode(search, "UTF-8")
        mapOf(
            "count" to all.size,
            "next" to if (page * USERS_PAGE_SIZE < all.size) link(page + 1) else null,
            "previous" to if (page > 1) link(page - 1) else null,
            "results" to pageItems.map {
                mapOf("id" to it.id, "username" to it.username, "email" to it.email, "is_active" to it.isActive,
                    "is_staff" to it.isStaff, "date_joined" to it.dateJoined)
            },
        )
    }
    fun ban(path: String, active: Boolean) = r.post(path) {
        staff()
        val u = state.users[intParam("id")] ?: fail(404, "Usuario no encontrado.")
        u.isActive = active
        mapOf("status" to if (active) "unbanned" else "banned", "username" to u.username)
    }
    ban("users/admin/users/{id}/ban/", false)
    ban("users/admin/users/{id}/unban/", true)

    r.get("communications/announcements/") { me(); state.announcements.sortedByDescending { it.created_at } }
    r.post("communications/announcements/") {
        staff()
        Announcement(state.nextId(), required("title"), required("message"), bool("is_active") ?: true, iso())
            .also { state.announcements += it }.let { Reply(201, it) }
    }
    r.delete("communications/announcements/{id}/") {
        staff()
        if (!state.announcements.removeIf { it.id == intParam("id") }) fail(404, "Aviso no encontrado.")
        null
    }
}

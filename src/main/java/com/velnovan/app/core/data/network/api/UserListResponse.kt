package com.velnovan.app.core.data.network.api

/**
 * One page of the admin user list; next and previous are the server's page links.
 */
data class UserListResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<AdminUserDto>,
)

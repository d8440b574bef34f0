package com.velnovan.app.core.data.network.api

/**
 * Answer to a track upload: only the server's id of the new track is read.
 */
data class RemoteTrackResponse(
    val id: String
)

/*
 * Processing job reply whose job_id, status and processed_track may each be null.
 */
package com.velnovan.app.core.data.network.api

data class ProcessJobResponse(
    val job_id: String?,
    val status: String?,
    val processed_track: String?,
)

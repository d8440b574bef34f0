/*
 * Job status reply where all three fields are nullable, so readers must null-check.
 */
package com.velnovan.app.core.data.network.api

data class JobStatusResponse(
    val status: String?,
    val processed_track: String?,
    val error_message: String?,
)

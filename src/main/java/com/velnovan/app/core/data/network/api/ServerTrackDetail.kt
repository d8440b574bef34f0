/*
 * Carries one track's full server record; field names match the JSON keys, and processorResult is
 * nullable.
 */
package com.velnovan.app.core.data.network.api

data class ServerTrackDetail(
    val id: String,
    val name: String,
    val description: String,
    val activity: String,
    val visibility: String,
    val created_at: String,
    val updated_at: String,
    val source_format: String,
    val processorResult: ProcessorResult?
)

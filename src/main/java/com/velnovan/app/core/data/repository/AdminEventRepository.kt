/*
 * Wraps the admin event API so each call returns a Result instead of throwing. Create and update
 * normalize input the same way: they trim the text, put the emoji in front of the title and add
 * meta to the end of the description before building the request. Any exception from a call is
 * caught and passed through toReadableError. That turns HTTP failures into messages with the
 * status code and error body, and leaves other exceptions unchanged.
 */
package com.velnovan.app.core.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

/**
 * Holds no mutable state, only the injected API, so one shared instance serves all callers.
 */
@Singleton
class AdminEventRepository @Inject constructor(
    private val adminApi: AdminEventApi
) {
    suspend fun createSystemEvent(
        title: String,
        description: String,
        lat: Double,
        lon: Double,
        radius: Double,
        meta: String? = null,
        iconEmoji: String? = null
    ): Result<Any> = try {
        val normalizedTitle = title.trim()
        val normalizedDescription = description.trim()
        // A null meta or emoji becomes an empty string, so the blank checks below treat null and
        // whitespace-only input the same way.
        val normalizedMeta = meta?.trim().orEmpty()
        val normalizedEmoji = iconEmoji?.trim().orEmpty()

        // The emoji is prepended to the title; meta is appended to the description
        val prefixedTitle = if (normalizedEmoji.isBlank()) normalizedTitle else "$normalizedEmoji $normalizedTitle"
        // With description " Go north " and meta "tier 2" the result is "Go north\n\nMeta: tier
        // 2". With a blank description it is just "Meta: tier 2", because the separator is only
        // added after existing text. If both are blank, the fallback returns the trimmed
        // description.
        val mergedDescription = buildString {
            if (normalizedDescription.isNotBlank()) append(normalizedDescription)
            if (normalizedMeta.isNotBlank()) {
                if (isNotEmpty()) append("\n\n")
                append("Meta: ")
                append(normalizedMeta)
            }
        }.ifBlank { normalizedDescription }

        val request = CreateSystemEventRequest(
            title = prefixedTitle,
            description = mergedDescription,
            target_latitude = lat,
            target_longitude = lon,
            target_radius_meters = radius
        )
        // The untyped API response is forwarded as the success value.
        Result.success(adminApi.createSystemEvent(request))
    } catch (e: Exception) {
        Result.failure(e.toReadableError())
    }

    suspend fun getSystemEvents(): Result<List<SystemEventResponse>> = try {
        Result.success(adminApi.getSystemEvents())
    } catch (e: Exception) {
        Result.failure(e.toReadableError())
    }

    /**
     * Unlike create, coordinates and radius are nullable with null defaults and go into the
     * request as given. Title and description are always sent.
     */
    suspend fun updateSystemEvent(
        eventId: Int,
        title: String,
        description: String,
        lat: Double? = null,
        lon: Double? = null,
        radius: Double? = null,
        meta: String? = null,
        iconEmoji: String? = null
    ): Result<Any> = try {
        val normalizedTitle = title.trim()
        val normalizedDescription = description.trim()
        val normalizedMeta = meta?.trim().orEmpty()
        val normalizedEmoji = iconEmoji?.trim().orEmpty()

        // The emoji is prepended to the title; meta is appended to the description
        val prefixedTitle = if (normalizedEmoji.isBlank()) normalizedTitle else "$normalizedEmoji $normalizedTitle"
        val mergedDescription = buildString {
            if (normalizedDescription.isNotBlank()) append(normalizedDescription)
            if (normalizedMeta.isNotBlank()) {
                if (isNotEmpty()) append("\n\n")
                append("Meta: ")
                append(normalizedMeta)
            }
        }.ifBlank { normalizedDescription }

        val request = UpdateSystemEventRequest(
            title = prefixedTitle,
            description = mergedDescription,
            target_latitude = lat,
            target_longitude = lon,
            target_radius_meters = radius
        )
        Result.success(adminApi.updateSystemEvent(eventId, request))
    } catch (e: Exception) {
        Result.failure(e.toReadableError())
    }

    suspend fun deleteSystemEvent(eventId: Int): Result<Unit> = try {
        adminApi.deleteSystemEvent(eventId)
        // The API returns nothing, so success carries Unit.
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e.toReadableError())
    }

    // Wraps HTTP errors with the status code and up to 500 chars of the error body
    private fun Exception.toReadableError(): Exception {
        return if (this is HttpException) {
            val status = code()
            // The error body may be absent, in which case the HTTP message is used instead.
            // Otherwise it is read once and cut to 500 characters.
            val errorBodyText = response()?.errorBody()?.string()?.take(500)
            val details = if (errorBodyText.isNullOrBlank()) {
                "HTTP $status: ${message()}"
            } else {
                "HTTP $status: $errorBodyText"
            }
            // The original HttpException is kept as the cause, so its status and response stay
            // reachable.
            Exception(details, this)
        } else {
            // Non-HTTP failures, such as network or parsing errors, are returned unchanged.
            this
        }
    }
}

/*
 * Holds one event as read from the events API, with coordinates kept in flat fields. The getters
 * rebuild a TargetDto and start and end dates from those fields. The secondary constructor
 * flattens a TargetDto and a waypoint list into the same fields, so both kinds of event share one
 * shape.
 */
package com.velnovan.app.core.data.network.api

import java.time.Instant

/**
 * The radius is a Float here, but the target getter truncates it with toInt, so 12.9 becomes 12.
 * Each waypoint pair is [lon, lat], so index 0 holds longitude. If startsAt is null, created_at
 * gets the current Instant as an ISO-8601 string.
 */
data class EventDto(
    val id: String,
    val event_type: String,
    val code: String?,
    val title: String?,
    val description: String?,
    val target_latitude: Double,
    val target_longitude: Double,
    val target_radius_meters: Float,
    val poi_name: String?,
    val poi_category: String?,
    val generated_distance_meters: Float?,
    val generated_bearing_degrees: Float?,
    val mode: String?,
    val waypoints: List<List<Double>>?,
    val configuration: EventConfigurationData?,
    val created_at: String
) {
    /** Target built from the flat coordinate fields */
    val target: TargetDto
        get() = TargetDto(
            lat = target_latitude,
            lon = target_longitude,
            radiusMeters = target_radius_meters.toInt()
        )

    /** Start date, taken from created_at */
    val startsAt: String?
        get() = created_at

    /** End date, always null */
    val endsAt: String?
        get() = null

    /** Builds a custom WILD event from a target and a waypoint list; waypoints are stored as [lon, lat] */
    constructor(
        id: String,
        code: String?,
        title: String?,
        description: String?,
        target: TargetDto,
        waypoints: List<WaypointDto>,
        startsAt: String?,
        endsAt: String?
    ) : this(
        id = id,
        event_type = "custom",
        code = code,
        title = title,
        description = description,
        target_latitude = target.lat,
        target_longitude = target.lon,
        target_radius_meters = target.radiusMeters.toFloat(),
        poi_name = null,
        poi_category = null,
        generated_distance_meters = null,
        generated_bearing_degrees = null,
        mode = "WILD",
        waypoints = waypoints.map { listOf(it.lon, it.lat) },
        configuration = null,
        created_at = startsAt ?: Instant.now().toString()
    )
}

/*
 * Carries an event's configuration from the API, with property names that match the snake_case
 * JSON keys directly and no annotations.
 */
package com.velnovan.app.core.data.network.api

data class EventConfigurationData(
    val id: String,
    val radius_meters: Int,
    val bearing: String,
    val point_type: String?,
    val paved_only: Boolean,
    val avoid_private: Boolean,
    val verify_reachable: Boolean,
    val difficulty: String,
    val is_personalized: Boolean,
    val created_at: String
)

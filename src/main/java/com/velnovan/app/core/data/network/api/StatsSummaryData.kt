package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

// Το JSON Mapping για τα στατιστικά summary
data class StatsSummaryData(
    // Χρησιμοποιούμε το ακριβές όνομα από τον server: total_distance_km
    // Το @SerializedName δεν είναι υποχρεωτικό εδώ, αλλά είναι καλή πρακτική
    @SerializedName("total_distance_km")
    val total_distance_km: Double?,

    // Χρησιμοποιούμε το ακριβές όνομα από τον server: total_elevation_gain_m
    @SerializedName("total_elevation_gain_m")
    val total_elevation_gain_m: Double?,

    // Χρησιμοποιούμε το όνομα "total_tracks" για την ενεργότητα
    @SerializedName("total_tracks")
    val total_tracks: Int?,

    // Πεδίο για τα "Countries"
    @SerializedName("countries_count")
    val countries_count: Int?
) {
    // Χρησιμοποιεί το total_tracks ως "totalActivities"
    val totalActivities: Int?
        get() = total_tracks

    // CamelCase Alias για total_distance_km
    val totalDistanceKm: Double?
        get() = total_distance_km
}

/*
 * Holds one bike's details; only id and name are required, others nullable.
 */
package com.velnovan.app.core.data.network.api

data class BikeData(
    val id: Int,
    val name: String,
    val type: String?,
    val brand: String?,
    val model: String?,
    val year: Int?,
    val notes: String?
)

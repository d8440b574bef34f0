/*
 * Groups admin event settings; every field has a default, so AdminEventConfig() is valid.
 */
package com.velnovan.app.core.data.repository

data class AdminEventConfig(
    val difficulty: String = "normal",
    val radius_meters: Int = 5000,
    val bearing: String = "random"
)

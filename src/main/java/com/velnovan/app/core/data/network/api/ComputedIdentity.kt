/*
 * Tier, archetype labels and nullable progress; tier_progress keeps its underscored property name.
 */
package com.velnovan.app.core.data.network.api

data class ComputedIdentity(
    val tier: String,
    val archetypes: List<String>,
    val tier_progress: Double?
)

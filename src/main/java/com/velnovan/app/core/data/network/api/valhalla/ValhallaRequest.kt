package com.velnovan.app.core.data.network.api.valhalla

/**
 * costing is one of the app's route profiles ("fastest", "scenic_chill", …); the backend maps it.
 */
data class ValhallaRequest(
    val locations: List<ValhallaLocation>,
    val costing: String
)

package com.velnovan.app.core.data.network.api.valhalla

import com.google.gson.annotations.SerializedName

/**
 * One Valhalla maneuver. type is Valhalla's maneuver type number and length is in km. The
 * verbal_* texts are optional and fall back to instruction where they are spoken.
 */
data class Maneuver(
    val type: Int,
    val instruction: String,
    val verbal_transition_alert_instruction: String? = null,
    val verbal_pre_transition_instruction: String? = null,
    val verbal_post_transition_instruction: String? = null,
    @SerializedName("street_names") val streetNames: List<String>? = null,
    val length: Double = 0.0,
    @SerializedName("begin_shape_index") val beginShapeIndex: Int = 0,
    @SerializedName("end_shape_index") val endShapeIndex: Int = 0,
    @SerializedName("roundabout_exit_count") val roundaboutExitCount: Int? = null
)

/*
 * Badge codes to flag as shown, sent under the key badge_codes.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class MarkShownRequest(
    @SerializedName("badge_codes")
    val badgeCodes: List<String>
)

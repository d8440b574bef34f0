/*
 * Email, code and new password for confirming a reset; the new password is keyed new_password.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class PasswordResetConfirmRequest(
    val email: String,
    val code: String,
    @SerializedName("new_password") val newPassword: String,
)

/*
 * Shows a friend's tier as bold upper-case text in the theme's secondary colour, with padding on
 * every side. When the friend has no tier, it shows the fallback label instead.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velnovan.app.core.data.network.api.FriendData

import java.util.Locale

internal class FriendTierText(private val friend: FriendData) {
    @Composable
    operator fun invoke() {
        // Locale.ROOT makes the upper-casing the same whatever the device locale is. For example,
        // "rookie" always becomes "ROOKIE", and the Turkish dotted-i rule does not apply.
        Text(
            text = (friend.tier ?: "Rookie").uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.secondary
        )
    }
}

/*
 * Compact badge row of a group icon and the squad code, followed by a divider and the member count
 * once the squad has more than one member.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Badge showing the ride's squad code and, with more than one member, the member count. */
@Composable
fun SquadBadge(squadCode: String, squadMemberCount: Int) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null contentDescription marks the icon decorative, so accessibility services skip it and
        // announce only the code text.
        Icon(
            imageVector = Icons.Filled.Groups,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSecondary,
        )
        Spacer(Modifier.width(4.dp))
        // Icon, texts and divider all take onSecondary, so the badge stays in one color under any
        // theme.
        Text(
            text = squadCode,
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 1.sp,
        )
        // A count of 0 or 1, or a negative one, shows only the code; a count of 3 adds a divider
        // and "3".
        if (squadMemberCount > 1) {
            // Half alpha makes the 10dp divider lighter than the texts, and its padding spaces
            // code from count.
            VerticalDivider(
                modifier = Modifier.height(10.dp).padding(horizontal = 6.dp),
                color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.5f),
            )
            Text(
                text = squadMemberCount.toString(),
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

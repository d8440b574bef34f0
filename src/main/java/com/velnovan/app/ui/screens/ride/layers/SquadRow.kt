/*
 * Draws a one-line squad badge as a composable function object. It shows a group icon, then the
 * squad code in heavy, letter-spaced type. Only when more than one member is counted does it add a
 * faded divider and the member count. Every element takes the theme's onSecondary color.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.foundation.layout.Arrangement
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

/**
 * Both values are fixed when the object is built, so showing a different code or count needs a new
 * instance.
 */
private class SquadRow(private val squadCode: String, private val squadMemberCount: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Because contentDescription is null, accessibility services skip the icon and
                // read only the text beside it.
                Icon(
                    imageVector = Icons.Default.Groups,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = squadCode,
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )

                // A count of 1 or less hides the divider and the number. For example, 1 shows only
                // the code, while 3 shows the code, the divider and "3".
                if (squadMemberCount > 1) {
                    // The divider is 12dp tall and has an 8dp gap on each side. Its half alpha
                    // makes it lighter than the text around it.
                    VerticalDivider(
                        modifier = Modifier
                            .height(12.dp)
                            .padding(horizontal = 8.dp),
                        color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.5f)
                    )
                    // The count is turned into text by string templating, with no label or
                    // pluralisation added.
                    Text(
                        text = "$squadMemberCount",
                        color = MaterialTheme.colorScheme.onSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
    }
}

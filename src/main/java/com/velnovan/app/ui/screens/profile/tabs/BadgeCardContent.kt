/*
 * Draws the body of a badge detail card: a circular icon, the badge name, its description and a
 * close button, centred in a padded column. The isUnlocked flag sets the icon's colours and glyph.
 * The close button hides the dialog by writing false into the caller's showDialog state.
 */
package com.velnovan.app.ui.screens.profile.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R
import com.velnovan.app.core.data.network.api.BadgeWithStatus

/**
 * Must be called from inside a ColumnScope. The lock visuals follow the isUnlocked flag, not
 * anything this function reads from badge.
 */
@Composable
internal fun ColumnScope.BadgeCardContent(
    isUnlocked: Boolean,
    badge: BadgeWithStatus,
    showDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Badge icon
        Box(
            modifier = Modifier
                .size(80.dp)
                .background(
                    if (isUnlocked) MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                    else MaterialTheme.colorScheme.surfaceVariant,
                    CircleShape
                )
                .border(
                    3.dp,
                    if (isUnlocked) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // An unlocked badge shows its own emoji, or a trophy when icon_emoji is null. A locked
            // badge always shows a padlock, whatever icon_emoji holds.
            Text(
                text = if (isUnlocked) badge.icon_emoji ?: "🏆" else "🔒",
                fontSize = 40.sp
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = badge.name,
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A null description falls back to the locked-badge text resource even when isUnlocked is
        // true. A non-null description is shown in both states.
        Text(
            text = badge.description ?: stringResource(R.string.badges_locked_desc),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The button only sets showDialog to false and never toggles it, so pressing it again
        // leaves the dialog closed.
        Button(
            onClick = { showDialog.value = false },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            Text(text = stringResource(R.string.badges_close))
        }
    }
}

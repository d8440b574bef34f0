/*
 * Draws a fixed-height, rounded, clickable card with an icon tile at the top and an uppercase
 * title, plus an optional subtitle, pinned to the bottom. The background, border, text and icon
 * colors all come from the chosen variant and the current MaterialTheme color scheme. Default uses
 * surface tones with a primary-tinted icon, while every other variant uses a filled color with
 * onPrimary content. Tapping anywhere on the card calls onClick.
 */
package com.velnovan.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FeatureCard(
    title: String,
    subtitle: String? = null,
    icon: ImageVector,
    onClick: () -> Unit,
    variant: FeatureCardVariant = FeatureCardVariant.Default,
    modifier: Modifier = Modifier,
) {
    val backgroundColor = when (variant) {
        FeatureCardVariant.Default -> MaterialTheme.colorScheme.surfaceVariant
        FeatureCardVariant.Primary -> MaterialTheme.colorScheme.primary
        FeatureCardVariant.Secondary -> MaterialTheme.colorScheme.secondary
        FeatureCardVariant.Accent -> MaterialTheme.colorScheme.tertiary
        FeatureCardVariant.Warning -> MaterialTheme.colorScheme.primary
    }

    // Non-default variants reuse the fill color for the border, so the 1dp outline blends into the
    // fill and only Default shows a visible outline.
    val borderColor = if (variant == FeatureCardVariant.Default) {
        MaterialTheme.colorScheme.outline
    } else {
        backgroundColor
    }

    // Every non-default variant uses onPrimary for text, including Secondary and Accent, whose
    // fills are secondary and tertiary rather than primary.
    val contentColor = when (variant) {
        FeatureCardVariant.Default -> MaterialTheme.colorScheme.onSurfaceVariant
        else -> MaterialTheme.colorScheme.onPrimary
    }

    // Default gets a faint primary wash at 15% alpha behind the icon, while filled variants get a
    // 25% white overlay that lightens whatever fill lies beneath.
    val iconBgColor = if (variant == FeatureCardVariant.Default) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
    } else {
        Color.White.copy(alpha = 0.25f)
    }

    val iconColor = if (variant == FeatureCardVariant.Default) {
        MaterialTheme.colorScheme.primary
    } else {
        contentColor
    }

    // Clip comes before background and clickable so the fill and the touch ripple both stay inside
    // the rounded corners. Padding comes last so the whole 140dp area stays tappable.
    Box(
        modifier = modifier
            .height(140.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(backgroundColor)
            .border(1.dp, borderColor, RoundedCornerShape(24.dp))
            .clickable(onClick = onClick)
            .padding(20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(iconBgColor),
                contentAlignment = Alignment.Center,
            ) {
                // The icon's contentDescription is null, so accessibility services rely on the
                // title text instead.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = iconColor,
                )
            }

            // This weighted spacer takes all leftover height in the column, which pushes the title
            // and subtitle to the bottom edge of the card.
            Spacer(modifier = Modifier.weight(1f))

            // The title is uppercased and limited to one line, so long titles are cut off rather
            // than wrapped.
            Text(
                text = title.uppercase(),
                color = contentColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
                maxLines = 1,
            )

            // The subtitle is dimmed to 70% of the content color's alpha and capped at two lines.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = contentColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp,
                    maxLines = 2,
                )
            }
        }
    }
}

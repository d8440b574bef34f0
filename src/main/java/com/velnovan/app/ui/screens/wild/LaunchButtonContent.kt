/*
 * Lays out a compass icon, a gap and a bold label inside a row, such as a button's content, with
 * the label text following the shared tab index. The icon and the text are both tinted onPrimary,
 * so they need a primary-coloured container behind them.
 */
package com.velnovan.app.ui.screens.wild

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnovan.app.R

@Composable
internal fun RowScope.LaunchButtonContent(
    tabIndex: MutableState<Int>
) {
    Icon(
        Icons.Default.Explore,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onPrimary
    )
    Spacer(Modifier.width(8.dp))
    Text(
        text = if (tabIndex.value == 0) stringResource(R.string.eventconfig_btn_launch) else stringResource(R.string.eventconfig_btn_generate),
        color = MaterialTheme.colorScheme.onPrimary,
        fontWeight = FontWeight.Black,
        letterSpacing = 1.sp,
        style = MaterialTheme.typography.titleLarge
    )
}

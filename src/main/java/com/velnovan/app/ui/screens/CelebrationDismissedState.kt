/*
 * Keeps a remembered boolean flag that starts as false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Kept across recompositions, but not once the call leaves the composition.
 */
@Composable
internal fun CelebrationDismissedState() = remember { mutableStateOf(false) }

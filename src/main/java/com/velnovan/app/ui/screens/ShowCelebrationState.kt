/*
 * Keeps a remembered boolean flag that starts as false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Writing its value recomposes the composables that read it.
 */
@Composable
internal fun ShowCelebrationState() = remember { mutableStateOf(false) }

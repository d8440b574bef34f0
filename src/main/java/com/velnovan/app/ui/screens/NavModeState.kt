/*
 * Keeps remembered NavMode state that starts as NavMode.IDLE.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Each call site gets its own separate instance.
 */
@Composable
internal fun NavModeState() = remember { mutableStateOf(NavMode.IDLE) }

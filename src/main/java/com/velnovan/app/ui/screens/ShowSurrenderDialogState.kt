/*
 * Keeps a remembered boolean flag that starts as false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Starts again at false when this call leaves the composition.
 */
@Composable
internal fun ShowSurrenderDialogState() = remember { mutableStateOf(false) }

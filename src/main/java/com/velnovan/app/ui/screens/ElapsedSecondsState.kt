/*
 * Keeps a remembered long counter that starts at zero.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember

/**
 * Primitive long state avoids boxing on each update.
 */
@Composable
internal fun ElapsedSecondsState() = remember { mutableLongStateOf(0L) }

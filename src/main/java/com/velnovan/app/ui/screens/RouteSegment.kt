/*
 * Pairs an index range, from start to end, with a color string.
 */
package com.velnovan.app.ui.screens

data class RouteSegment(
    val startIndex: Int,
    val endIndex: Int,
    val color: String
)

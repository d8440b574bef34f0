package com.velnovan.app.ui.screens

/**
 * The declared order sets both the ordinals and compareTo results.
 */
enum class Status { SEARCHING, WARM, HOT, ARRIVED }

package com.velnovan.app.ui.screens

/**
 * How the navigator guides: IDLE until the rider picks one, LIGHT shows the distance beside the
 * arrow, HARDCORE only the arrow and the proximity.
 */
enum class NavMode { IDLE, LIGHT, HARDCORE }

/*
 * Declares two event tabs, SYSTEM and CUSTOM, with no other behaviour.
 */
package com.velnovan.app.ui.screens

enum class EventTab {
    SYSTEM,
    CUSTOM
}

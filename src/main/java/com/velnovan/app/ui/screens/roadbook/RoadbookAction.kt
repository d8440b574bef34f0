package com.velnovan.app.ui.screens.roadbook

/** Roadbook page navigation and trip-counter actions. */
enum class RoadbookAction {
    /**
     * Reordering these constants changes their ordinal values.
     */
    NEXT_VIGNETTE,
    PREV_VIGNETTE,
    TRIP_PLUS,
    TRIP_MINUS,
    TRIP_RESET
}

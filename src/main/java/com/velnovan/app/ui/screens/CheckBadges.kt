/*
 * Wraps the badge repository's route-export report in a suspend function that screens can call.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.repository.BadgeRepository

/**
 * Reports one exported route; badges it unlocks reach MainScreen's congratulation dialog through
 * BadgeRepository.newlyUnlockedBadges. A failure is logged by the repository and ignored here.
 */
internal suspend fun checkBadges(badgeRepository: BadgeRepository) {
    badgeRepository.reportRouteExported()
}

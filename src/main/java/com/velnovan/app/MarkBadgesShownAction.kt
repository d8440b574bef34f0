/*
 * Suspend callback that passes its fixed list of badge codes to badgeRepository.markShown when
 * invoked.
 */
package com.velnovan.app

import com.velnovan.app.core.data.repository.BadgeRepository

internal class MarkBadgesShownAction(
    private val badgeRepository: BadgeRepository,
    private val codes: List<String>,
) {
    suspend operator fun invoke() {
        badgeRepository.markShown(codes)
    }
}

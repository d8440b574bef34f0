/*
 * Flow collector that copies each emitted badge list into a Compose state, replacing the previous
 * list so that composables reading it recompose.
 */
package com.velnovan.app

import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.network.api.BadgeWithStatus
import kotlinx.coroutines.flow.FlowCollector

internal class UnlockedBadgesCollector(
    private val unlockedBadgesToShow: MutableState<List<BadgeWithStatus>>,
) : FlowCollector<List<BadgeWithStatus>> {
    override suspend fun emit(value: List<BadgeWithStatus>) {
        unlockedBadgesToShow.value = value
    }
}

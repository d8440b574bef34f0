/*
 * Reacts to each finished offline map download by logging its filename and asking the view model
 * to refresh its map styles.
 */
package com.velnovan.app.ui.screens

import android.util.Log
import com.velnovan.app.core.data.map.OfflineMapDownloader
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadFinishedCollector(
    private val viewModel: RideViewModel,
) : FlowCollector<OfflineMapDownloader.DownloadMetadata> {
    override suspend fun emit(metadata: OfflineMapDownloader.DownloadMetadata) {
        Log.i("RideViewModel", "Offline map download finished: ${metadata.filename}")
        viewModel.refreshStyles()
    }
}

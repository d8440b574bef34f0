package com.velnovan.app.core.network.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

/**
 * Schedules the periodic [SyncWorker].
 * Runs every 15 minutes when network is available.
 */
object SyncScheduler {

    private const val SYNC_WORK_NAME = "track_sync_periodic"
    private const val IMMEDIATE_SYNC_WORK_NAME = "track_sync_immediate"

    private val syncConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    fun schedulePeriodicSync(context: Context) {
        val request = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(syncConstraints)
            .build()

        // KEEP leaves an existing schedule under this name untouched. Calling this on every start
        // does not restart the 15-minute period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    /**
     * Periodic runs carry no input data, so the worker reads force=false for them. Immediate runs
     * default to true.
     */
    fun triggerImmediateSync(context: Context, force: Boolean = true) {
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(syncConstraints)
            .setInputData(workDataOf("force" to force))
            .build()

        // Unique work: a call while another immediate run is pending or running is appended after
        // it, so runs never overlap and each one sees what the previous one stored.
        WorkManager.getInstance(context).enqueueUniqueWork(IMMEDIATE_SYNC_WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }
}

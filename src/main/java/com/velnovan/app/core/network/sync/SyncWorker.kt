/*
 * Background worker that runs one track sync and reports the outcome to WorkManager. The worker is
 * built without Hilt injection, so its dependencies are lazy properties created on the first
 * `doWork` call. Only the location state comes from the Hilt singleton graph, through
 * `SyncWorkerEntryPoint`. The rest is built per worker instance from the application context. A
 * thrown exception asks WorkManager to retry the work, and a normal return marks it successful.
 */
package com.velnovan.app.core.network.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velnovan.app.VelnoVanApp
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.network.api.AuthApi
import com.velnovan.app.core.data.network.api.TrackApi
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.di.NetworkModule
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * WorkManager [CoroutineWorker] that runs [TrackSyncService.sync] in the background.
 * A failed sync is retried by WorkManager.
 */
class SyncWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * Built from the application's database DAO and passed into the sync service below.
     */
    private val trackRepository: TrackRepository by lazy {
        // This cast requires the application class to be VelnoVanApp. The lazy delegate defers
        // it until doWork first runs.
        val app = applicationContext as VelnoVanApp
        TrackRepository(app.database.trackDao())
    }

    private val trackApi: TrackApi by lazy {
        NetworkModule.createManualTrackApi(applicationContext)
    }

    /**
     * Touching this first builds `trackApi`, `trackRepository` and the token, settings and auth
     * objects.
     */
    private val syncService: TrackSyncService by lazy {
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext, SyncWorkerEntryPoint::class.java)
        // Build sync service manually for the Worker context; only the location state comes from Hilt
        val locationState = entryPoint.locationStateHolder()
        val tokenManager = TokenManager(applicationContext)
        val settingsRepository = SettingsRepository(applicationContext)
        val authApi: AuthApi = NetworkModule.createManualAuthApi(applicationContext)
        // The same `AuthApi` instance fills both the public and the private API slots.
        val authRepository = AuthRepository(
            api = authApi,
            privateApi = authApi,
            tokenManager = tokenManager,
        )
        TrackSyncService(
            trackApi = trackApi,
            trackRepository = trackRepository,
            tokenManager = tokenManager,
            authRepository = authRepository,
            settingsRepository = settingsRepository,
            locationState = locationState,
        )
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Defaults to false when no "force" key exists. The periodic request sets no input data,
        // so only immediate runs can force.
        val force = inputData.getBoolean("force", false)
        Log.d("SyncWorker", "Starting sync (force=$force)")

        try {
            syncService.sync(force, applicationContext)
            Log.d("SyncWorker", "Sync completed successfully")
            Result.success()
        } catch (e: Exception) {
            Log.e("SyncWorker", "Sync failed: ${e.message}", e)
            // WorkManager reschedules this run under its backoff policy. Constraints still require
            // a connected network.
            Result.retry()
        }
    }
}

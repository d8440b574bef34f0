/*
 * Hilt entry point that lets code outside Hilt injection, such as `SyncWorker`, fetch singleton
 * bindings through `EntryPointAccessors`.
 */
package com.velnovan.app.core.network.sync

import com.velnovan.app.core.data.db.AppDatabase
import com.velnovan.app.core.location.LocationStateHolder

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface SyncWorkerEntryPoint {
    fun locationStateHolder(): LocationStateHolder

    /** The one Room instance (AppModule.provideAppDatabase, with its migrations). */
    fun appDatabase(): AppDatabase
}

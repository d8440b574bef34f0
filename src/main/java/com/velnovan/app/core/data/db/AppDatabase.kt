/*
 * Declares the Room database over five entity tables, applies the Gson-backed converters to their
 * columns, and exposes one abstract DAO getter per feature area, which Room implements when the
 * database is built.
 */
package com.velnovan.app.core.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.velnovan.app.core.data.db.dao.DispatchDao
import com.velnovan.app.core.data.db.dao.OfflineMapDao
import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.data.db.dao.TrackDao
import com.velnovan.app.core.data.db.entities.DispatchEntity
import com.velnovan.app.core.data.db.entities.OfflineMapEntity
import com.velnovan.app.core.data.db.entities.SpeedCameraEntity
import com.velnovan.app.core.data.db.entities.TrackEntity
import com.velnovan.app.core.data.db.entities.TrackPointEntity

/**
 * Version 11 is the target of MIGRATION_10_11, and exportSchema false means Room writes no schema
 * JSON at build time.
 */
@Database(
    entities = [
        TrackEntity::class,
        TrackPointEntity::class,
        OfflineMapEntity::class,
        DispatchEntity::class,
        SpeedCameraEntity::class
    ],
    version = 11,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun trackDao(): TrackDao
    abstract fun offlineMapDao(): OfflineMapDao
    abstract fun dispatchDao(): DispatchDao
    abstract fun speedCameraDao(): SpeedCameraDao
}

package com.velnovan.app.core.data.db

import androidx.room.RoomDatabase

import com.velnovan.app.core.data.db.dao.DispatchDao
import com.velnovan.app.core.data.db.dao.OfflineMapDao
import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.data.db.dao.TrackDao

/**
 * Each accessor exposes one DAO; the speed camera table starts empty and DatabaseInitializer fills
 * it on first use.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun trackDao(): TrackDao
    abstract fun offlineMapDao(): OfflineMapDao
    abstract fun dispatchDao(): DispatchDao
    abstract fun speedCameraDao(): SpeedCameraDao
}

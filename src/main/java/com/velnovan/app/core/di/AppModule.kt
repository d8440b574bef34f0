/*
 * Tells Hilt how to build app-wide objects: the Room database, plus the DAOs and repositories
 * drawn from it, and the settings, token, map download, voice and copilot objects built on the
 * application context. Hilt fills each provider's parameters from the other bindings. The database
 * is therefore built before any DAO or repository that needs it, and VoiceManager is built before
 * InfamousCopilot. Every binding is @Singleton, so all injections of a type share one instance.
 */
package com.velnovan.app.core.di

import android.content.Context
import androidx.room.Room
import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.copilot.InfamousCopilot
import com.velnovan.app.core.data.db.AppDatabase
import com.velnovan.app.core.data.db.MIGRATION_10_11
import com.velnovan.app.core.data.db.MIGRATION_5_6
import com.velnovan.app.core.data.db.MIGRATION_6_7
import com.velnovan.app.core.data.db.MIGRATION_9_10
import com.velnovan.app.core.data.db.dao.DispatchDao
import com.velnovan.app.core.data.db.dao.OfflineMapDao
import com.velnovan.app.core.data.db.dao.SpeedCameraDao
import com.velnovan.app.core.data.repository.OfflineMapRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.location.LocationStateHolder
import com.velnovan.app.core.map.MapDownloadManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideTokenManager(@ApplicationContext context: Context): TokenManager {
        return TokenManager(context)
    }

    @Provides
    @Singleton
    fun provideSettingsRepository(@ApplicationContext context: Context): SettingsRepository {
        return SettingsRepository(context)
    }

    @Provides
    @Singleton
    fun provideMapDownloadManager(@ApplicationContext context: Context): MapDownloadManager {
        return MapDownloadManager(context)
    }

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // Migrations are registered only for the steps 5→6, 6→7, 9→10 and 10→11. A database at
        // version 7 or 8 has no path forward, so the destructive fallback drops and recreates its
        // tables, and the stored data is lost.
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "velnovan_db",
        ).addMigrations(MIGRATION_5_6, MIGRATION_6_7, MIGRATION_9_10, MIGRATION_10_11)
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideTrackRepository(database: AppDatabase): TrackRepository {
        // TrackRepository receives only the track DAO, taken from the single shared database.
        return TrackRepository(database.trackDao())
    }

    @Provides
    @Singleton
    fun provideOfflineMapDao(database: AppDatabase): OfflineMapDao {
        // Exposed as its own binding so OfflineMapRepository below, and any other consumer, can
        // inject the DAO directly.
        return database.offlineMapDao()
    }

    @Provides
    @Singleton
    fun provideOfflineMapRepository(offlineMapDao: OfflineMapDao): OfflineMapRepository {
        return OfflineMapRepository(offlineMapDao)
    }

    @Provides
    @Singleton
    fun provideDispatchDao(database: AppDatabase): DispatchDao {
        return database.dispatchDao()
    }

    @Provides
    @Singleton
    fun provideSpeedCameraDao(database: AppDatabase): SpeedCameraDao {
        return database.speedCameraDao()
    }

    /**
     * LocationStateHolder is resolved from the graph rather than built in this module.
     */
    @Provides
    @Singleton
    fun provideVoiceManager(
        @ApplicationContext context: Context,
        settingsRepository: SettingsRepository,
        locationStateHolder: LocationStateHolder,
    ): VoiceManager {
        return VoiceManager(context, settingsRepository, locationStateHolder)
    }

    /**
     * Receives the same VoiceManager singleton as every other consumer.
     */
    @Provides
    @Singleton
    fun provideInfamousCopilot(
        @ApplicationContext context: Context,
        voiceManager: VoiceManager,
        settingsRepository: SettingsRepository,
    ): InfamousCopilot {
        return InfamousCopilot(context, voiceManager, settingsRepository)
    }
}

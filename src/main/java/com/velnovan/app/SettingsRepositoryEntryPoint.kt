/*
 * Declares a singleton-scope Hilt entry point, so code without injection can fetch the settings
 * repository, voice manager and map download manager.
 */
package com.velnovan.app

import com.velnovan.app.core.audio.VoiceManager
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.map.MapDownloadManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface SettingsRepositoryEntryPoint {
    fun settingsRepository(): SettingsRepository
    fun voiceManager(): VoiceManager
    fun mapDownloadManager(): MapDownloadManager
}

/*
 * Exposes the singleton squad repository through a Hilt entry point, readable with
 * EntryPointAccessors from the application context.
 */
package com.velnovan.app

import com.velnovan.app.core.data.repository.SquadRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface SquadRepositoryEntryPoint {
    fun squadRepository(): SquadRepository
}

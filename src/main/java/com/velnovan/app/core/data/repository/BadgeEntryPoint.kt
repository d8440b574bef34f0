package com.velnovan.app.core.data.repository

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point exposing BadgeRepository.
 * Usage: EntryPointAccessors.fromApplication(context, BadgeEntryPoint::class.java).badgeRepository()
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface BadgeEntryPoint {
    /**
     * Lets code that Hilt does not inject get BadgeRepository from the application-level
     * component.
     */
    fun badgeRepository(): BadgeRepository
}

package com.velnovan.app.core.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The repositories have @Inject constructors, and those AppModule builds are provided there, so
 * this module binds nothing; the singleton component lists it among its modules.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule

package com.velnovan.app.core.di

import dagger.Module

/**
 * The repositories have @Inject constructors, and those AppModule builds are provided there, so
 * this module binds nothing; the singleton component lists it among its modules.
 */
@Module
object RepositoryModule

/*
 * Qualifier that tells apart bindings of one type; retained only in bytecode.
 */
package com.velnovan.app.core.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class AuthenticatedOkHttpClient

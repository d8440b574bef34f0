/*
 * Hilt qualifier distinguishing same-typed bindings; BINARY retention hides it from reflection.
 */
package com.velnovan.app.core.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class AuthenticatedRetrofit

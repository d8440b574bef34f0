/*
 * Hilt qualifier separating bindings it marks; kept in class files, not runtime.
 */
package com.velnovan.app.core.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class AuthRetrofit

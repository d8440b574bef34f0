/*
 * Marks one binding among others of its type; stored only in class files.
 */
package com.velnovan.app.core.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class BasicOkHttpClient

/*
 * Dagger qualifier that marks the application-wide Context binding, keeping it apart from
 * activity-level Context injections.
 */
package com.hikvision.filebrowser.presentation.dagger2.qualifier

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext

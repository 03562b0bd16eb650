/*
 * Dagger qualifier that separates an activity-level Context binding from other Context bindings.
 */
package com.hikvision.filebrowser.presentation.dagger2.qualifier

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext

/*
 * Dagger scope annotation for bindings kept as one instance per fragment-scoped component.
 */
package com.hikvision.filebrowser.presentation.dagger2.scopes

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope

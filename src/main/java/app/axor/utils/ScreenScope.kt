/*
 * A JSR-330 scope annotation, retained at runtime, for scoping injected bindings.
 */
package app.axor.utils

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenScope

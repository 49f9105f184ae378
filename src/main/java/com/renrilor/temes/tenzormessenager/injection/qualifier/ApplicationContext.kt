/*
 * Runtime-retained javax.inject qualifier for telling apart same-typed bindings at injection
 * points.
 */
package com.renrilor.temes.tenzormessenager.injection.qualifier

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext

/*
 * Runtime-retained javax.inject scope annotation; its bindings keep one instance per owning
 * component.
 */
package com.renrilor.temes.tenzormessenager.injection.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope

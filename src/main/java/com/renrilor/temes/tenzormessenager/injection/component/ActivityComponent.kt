/*
 * Activity-scoped Dagger subcomponent, built from ActivityModule through
 * ApplicationComponent.activityComponent, that declares no injection targets or exposed bindings.
 */
package com.renrilor.temes.tenzormessenager.injection.component

import com.renrilor.temes.tenzormessenager.injection.module.ActivityModule
import com.renrilor.temes.tenzormessenager.injection.scope.ActivityScope
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(ActivityModule::class))
@ActivityScope
interface ActivityComponent{}

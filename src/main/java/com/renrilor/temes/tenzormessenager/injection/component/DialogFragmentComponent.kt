/*
 * Dialog-fragment-scoped Dagger subcomponent, created by
 * ApplicationComponent.dialogFragmentComponent from a DialogFragmentModule, that declares no
 * injection methods or exposed bindings.
 */
package com.renrilor.temes.tenzormessenager.injection.component

import com.renrilor.temes.tenzormessenager.injection.module.DialogFragmentModule
import com.renrilor.temes.tenzormessenager.injection.scope.DialogFragmentScope
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(DialogFragmentModule::class))
@DialogFragmentScope
interface DialogFragmentComponent

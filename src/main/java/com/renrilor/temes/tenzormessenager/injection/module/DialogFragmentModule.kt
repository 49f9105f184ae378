/*
 * Exposes the host activity of the given fragment as Activity and as ActivityContext Context;
 * fragment.activity is read on each provision, so the fragment must be attached.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.app.Activity
import android.app.Fragment
import android.content.Context

import com.renrilor.temes.tenzormessenager.injection.qualifier.ActivityContext

import dagger.Module
import dagger.Provides

@Module
class DialogFragmentModule(private val fragment: Fragment) {

    @Provides
    fun provideActivity(): Activity {
        return fragment.activity
    }

    @Provides
    @ActivityContext
    fun provideActivityContext(): Context {
        return fragment.activity
    }

}

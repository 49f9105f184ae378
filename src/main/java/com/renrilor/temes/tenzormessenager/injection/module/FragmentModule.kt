/*
 * Provides the activity hosting the given fragment, both as Activity and as an
 * ActivityContext-qualified Context.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.app.Activity
import android.app.Fragment
import android.content.Context

import com.renrilor.temes.tenzormessenager.injection.qualifier.ActivityContext

import dagger.Module
import dagger.Provides

//Use constructor to send an activity argument to fragment components

@Module
class FragmentModule(private val fragment: Fragment) {

    /**
     * Reads fragment.activity at provision time, so the component must be used only while the
     * fragment is attached.
     */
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

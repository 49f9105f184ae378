/*
 * Exposes the Activity passed to the constructor to Dagger, both as Activity and as a Context
 * tagged ActivityContext, so activity-level injections can ask for either.
 */
package com.renrilor.temes.tenzormessenager.injection.module

import android.app.Activity
import android.content.Context

import com.renrilor.temes.tenzormessenager.injection.qualifier.ActivityContext

import dagger.Module
import dagger.Provides

//Use constructor to send an activity argument to activity components

@Module
class ActivityModule(private val mActivity: Activity) {

    @Provides
    fun provideActivity(): Activity {
        return mActivity
    }

    /**
     * Returns the same activity object; the qualifier keeps it apart from the ApplicationContext
     * binding.
     */
    @Provides
    @ActivityContext
    fun provideContext(): Context {
        return mActivity
    }
}

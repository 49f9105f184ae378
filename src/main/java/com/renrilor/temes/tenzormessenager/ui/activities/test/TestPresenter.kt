/*
 * The presenter for TestActivity. It takes its DataManager, GlobalSetting and Resources from the
 * application's dependency graph when it is constructed, and on destruction it hands each Rx
 * subscription field to RxUtil.unsubscribe.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.test

import android.content.res.Resources
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Makes Moxy give this presenter a viewState of type TestView$$State, from
 * TestPresenter$$ViewStateProvider.
 */
@InjectViewState
class TestPresenter : MvpPresenter<TestView>() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var resources: Resources

    private var wordsDisposable: Disposable? = null
    private var downloadFileDisposable: Disposable? = null
    private var pictureFromServerDisposable: Disposable? = null
    private var pictureFromDBDisposable: Disposable? = null
    private var resetWordsCacheDisposable: Disposable? = null

    private val hashSetServer = HashSet<String>()
    private val hashSetDb = HashSet<String>()
    private val diffSet = HashSet<String>()

    /**
     * Injection happens in the constructor, so App.applicationComponent must be set before
     * TestPresenter() runs. The !! throws if it is still null.
     */
    init {
        val applicationComponent = App.applicationComponent
        applicationComponent!!.inject(this)
    }


    override fun onFirstViewAttach() {

        super.onFirstViewAttach()
    }

    /**
     * super.onDestroy runs first, and then every subscription field is released, whether or not it
     * was ever assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(wordsDisposable)
        RxUtil.unsubscribe(downloadFileDisposable)
        RxUtil.unsubscribe(pictureFromServerDisposable)
        RxUtil.unsubscribe(pictureFromDBDisposable)
        RxUtil.unsubscribe(resetWordsCacheDisposable)
    }

}

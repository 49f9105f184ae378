/*
 * Measures and clears on-device storage for the data-and-storage screen and sends the results to
 * the view through Moxy's viewState. The size of each type's media folder is measured on I/O
 * threads and collected into resourcesMap on the main thread. The app cache directory is measured
 * and cleared the same way. Each kind of job is held in one disposable, and a new job of that kind
 * cancels the running one first.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.TransferUtils
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.ui.utils.RxUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

@InjectViewState
class DataAndStoragePresenter : MvpPresenter<DataAndStorageView>() {

    @Inject
    lateinit var app: Application
    @Inject
    lateinit var globalSetting: GlobalSetting
    private var resourceDisposable: Disposable? = null
    private var cacheDisposable : Disposable? = null
    /**
     * The keys are the types measured by default. A value of -1 means the type is not measured
     * yet, and clearResource looks for that value to restart measuring.
     */
    private val resourcesMap =
        object : HashMap<MessageType, Long>() {
            init {
                put(MessageType.VOICE, -1L)
                put(MessageType.IMAGE, -1L)
                put(MessageType.VIDEO, -1L)
                put(MessageType.DOCUMENT, -1L)
                put(MessageType.UNSUPPORTED, -1L)
            }
        }

    init {
        App.getApplicationComponent()!!.inject(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        initData()
    }

    /**
     * This runs on every attach, not only the first, because updateSettings uses a one-execution
     * strategy and is not replayed to a view that attaches again.
     */
    override fun attachView(view: DataAndStorageView?) {
        super.attachView(view)
        viewState.updateSettings(prepareSetting())
    }

    /**
     * Disposing both jobs stops any background result from reaching viewState after the presenter
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxUtil.unsubscribe(resourceDisposable)
        RxUtil.unsubscribe(cacheDisposable)
    }

    fun initData(){
        prepareResourcesSize()
        prepareCacheSize()
    }

    /**
     * flatMap subscribes each type on its own io worker, so the folders are measured in parallel.
     * Results reach the main thread in the order they finish, so IMAGE can arrive before VOICE.
     * Each result updates the map and sends the whole map again.
     */
    fun prepareResourcesSize(types: Collection<MessageType> = resourcesMap.keys){
        // Cancelling the previous job leaves any type it had not yet reported at its old value,
        // which is -1 if it was never measured.
        RxUtil.unsubscribe(resourceDisposable)
        resourceDisposable = Flowable.fromIterable(types)
            .flatMap { t -> Flowable.create<Pair<MessageType, Long>>({
                    it.onNext(Pair(t, getResourceFolderSize(t)))
            }, BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resourcesMap[it.first] = it.second
                // The same map instance is sent each time, so a command queued by the view state
                // sees later changes.
                viewState.updateResourceSize(resourcesMap)
            }, { })
    }

    fun clearResource(type : MessageType){
        // Cancels any running resource job before the delete starts.
        RxUtil.unsubscribe(resourceDisposable)
        resourceDisposable = Flowable.just(type)
            .flatMap { t -> Flowable.create<Pair<MessageType, Long>>({
                // Deletes the whole media folder for this type. 0 is then emitted, and the types
                // whose measurement this cancelled are measured again afterwards.
                File(TransferUtils.createParentMediaFolderHierarchy(type)).apply {
                    deleteRecursively()
                    deleteOnExit()
                }
                it.onNext(Pair(t, 0L))
            }, BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resourcesMap[it.first] = it.second
                viewState.updateResourceSize(resourcesMap)
                prepareResourcesSize(resourcesMap.filterValues { size -> size == -1L }.keys)
            }, { })
    }

    /**
     * Returns 0 when the type's folder is missing or is not a directory.
     */
    private fun getResourceFolderSize(type : MessageType) : Long{
        val resourceFolder = File(TransferUtils.createParentMediaFolderHierarchy(type))
        var resourceSize = 0L
        if(resourceFolder.exists() && resourceFolder.isDirectory) {
            resourceSize = TransferUtils.getFolderSize(resourceFolder)
        }
        return resourceSize
    }

    fun prepareCacheSize(){
        RxUtil.unsubscribe(cacheDisposable)
        cacheDisposable = Flowable.create<Long>({
            it.onNext(TransferUtils.getFolderSize(app.cacheDir))
        }, BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                viewState.updateCacheSize(it)
            },{})
    }

    /**
     * Deletes the cache directory tree on an io thread, then reports 0 without measuring again. It
     * shares cacheDisposable with prepareCacheSize, so each call cancels a running job of the
     * other.
     */
    fun clearCache(){
        RxUtil.unsubscribe(cacheDisposable)
        cacheDisposable = Flowable.create<Long>({
            app.cacheDir.apply {
                deleteRecursively()
            }
            it.onNext(0L)
        },BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                viewState.updateCacheSize(it)
            },{})
    }

    /**
     * The two items differ only in the second BaseAdapterItem argument, 2 and 3.
     */
    private fun prepareSetting() : List<BaseAdapterItem<SettingUI>> {
        val settings = ArrayList<BaseAdapterItem<SettingUI>>()
            .apply {
                add(BaseAdapterItem(SettingUI(1, "", false, false, ""), 2))
                add(BaseAdapterItem(SettingUI(1, "", false, false, ""), 3))
            }
        return settings
    }

}

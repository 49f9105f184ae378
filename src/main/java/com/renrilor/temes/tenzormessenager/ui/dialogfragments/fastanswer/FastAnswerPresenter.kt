/*
 * Builds the list of templates shown by the view and keeps user-added templates in a JSON cache,
 * one per profile. Dependencies are injected in init, so globalSetting and application are set
 * before any other method runs. getListOfTexts picks a cache key by profileType, parses it with
 * Gson and puts seven localized built-in entries ahead of the parsed ones. saveTemplateText and
 * deleteTemplate rewrite that same key and then push a freshly built list through updateItems. The
 * view is reached only through viewState, so calls made while no view is attached are queued by
 * FastAnswerView$$State.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import android.app.Application
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

@InjectViewState
class FastAnswerPresenter : MvpPresenter<FastAnswerView>() {

    /**
     * Set by the injection in init; reading it earlier throws
     * UninitializedPropertyAccessException, so the cache methods below depend on init having run.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    @Inject
    lateinit var application: Application

    // 4 is the collapsed bottom sheet state
    private var itemBottomSheetState = 4

    private var isAttached = false //is view attached

    /**
     * The !! throws if the application component has not been built yet, so this presenter may
     * only be created after App has set it up.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    /**
     * Records the latest bottom sheet state reported by the view, replacing any earlier value
     * without checking its range.
     */
    fun updateItemListState(newState: Int) {
        itemBottomSheetState = newState
    }

    /**
     * The stored state goes back to 4 only while isAttached is false; the reset is requested from
     * the view in both cases and, as a one-shot command, is delivered at most once.
     */
    fun resetItemsState() {
        if (!isAttached)
            itemBottomSheetState = 4
        viewState.resetListState()
    }

    /**
     * Runs only for the first view; because updateItems keeps its latest call in the view state,
     * views that attach later get that list replayed instead of a new read from the cache.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.updateItems(
            getListOfTexts()
        )
    }

    /**
     * Builds a fresh list on each call, so callers may change the result without touching the
     * cache or earlier results. Example: if the cache for the current profile holds two saved
     * templates, the result has nine entries, the seven built-ins at indices 0 to 6 and the saved
     * ones at 7 and 8.
     */
    fun getListOfTexts(): ArrayList<FastTextUI> {
        val list: ArrayList<FastTextUI>
        val mustHaveList: ArrayList<FastTextUI>
        // Any profileType other than COLUMNED, including an unknown value, falls through to the
        // driver cache and driver templates.
        if (globalSetting.profileType == ProfileType.COLUMNED.value) {
            val cachedList =
                globalSetting.preferenceHelper.getDataFromCache("CACHE_FAST_ANSWER_COLUMNED")
            // A missing cache entry or text that Gson cannot parse as a list ends up as an empty
            // list, so the built-in templates are still shown.
            list = (try {
                globalSetting.gson.fromJson<ArrayList<FastTextUI>?>(
                    cachedList,
                    object : TypeToken<ArrayList<FastTextUI?>?>() {}.type
                )
            } catch (e: Exception) {
                null
            })
                ?: arrayListOf()
            // Built-in entries are created with false, while saveTemplateText stores user entries
            // with true, which lets the two kinds be told apart in the combined list.
            mustHaveList = object : ArrayList<FastTextUI>() {
                init {
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_1",
                                R.string.txt_template_columned_1
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_2",
                                R.string.txt_template_columned_2
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_3",
                                R.string.txt_template_columned_3
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_4",
                                R.string.txt_template_columned_4
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_5",
                                R.string.txt_template_columned_5
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_6",
                                R.string.txt_template_columned_6
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_columned_7",
                                R.string.txt_template_columned_7
                            ), false
                        )
                    )
                }
            }
        } else {
            // Same parsing as the columned branch but against the driver key, so the two profiles
            // never see each other's saved templates.
            val cachedList =
                globalSetting.preferenceHelper.getDataFromCache("CACHE_FAST_ANSWER_DRIVER")
            list = (try {
                globalSetting.gson.fromJson<ArrayList<FastTextUI>?>(
                    cachedList,
                    object : TypeToken<ArrayList<FastTextUI?>?>() {}.type
                )
            } catch (e: Exception) {
                null
            })
                ?: arrayListOf()
            // Seven driver templates, added in the order of their resource numbers.
            mustHaveList = object : ArrayList<FastTextUI>() {
                init {
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_1",
                                R.string.txt_template_1
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_2",
                                R.string.txt_template_2
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_3",
                                R.string.txt_template_3
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_4",
                                R.string.txt_template_4
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_5",
                                R.string.txt_template_5
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_6",
                                R.string.txt_template_6
                            ), false
                        )
                    )
                    add(
                        FastTextUI(
                            LocaleController().getStringInternal(
                                "txt_template_7",
                                R.string.txt_template_7
                            ), false
                        )
                    )
                }
            }
        }

        /*predefined templates come first, followed by the cached user templates*/
        mustHaveList.addAll(list)
        return mustHaveList
    }

    /**
     * Only blank names are rejected; the name is stored untrimmed and there is no duplicate check,
     * so saving "Hi" twice stores two entries and the view then shows both.
     */
    fun saveTemplateText(name: String) {
        // trim() makes input such as three spaces count as empty, so a toast is shown and neither
        // the cache nor the list changes.
        if (name.trim().isEmpty()) {
            viewState.onToast(
                LocaleController().getStringInternal(
                    "err_template_is_empty",
                    R.string.err_template_is_empty
                )
            )
            return
        }

        /*getting cache of templates for proper profile*/
        val cacheName =
            if (globalSetting.profileType == ProfileType.COLUMNED.value) "CACHE_FAST_ANSWER_COLUMNED"
            else "CACHE_FAST_ANSWER_DRIVER"
        // Reads the cache again instead of reusing getListOfTexts, so only user templates are
        // written back and the built-ins are never stored.
        val cache = globalSetting.preferenceHelper.getDataFromCache(cacheName)
        /*generating list of templates after updating with new template*/
        val listOfTemplates: ArrayList<FastTextUI> =
            (try {
                globalSetting.gson.fromJson<ArrayList<FastTextUI>?>(
                    cache,
                    object : TypeToken<ArrayList<FastTextUI?>?>() {}.type
                )
            } catch (e: Exception) {
                null
            }) ?: arrayListOf()

        // The new entry goes to the end, so it appears last in the view, after every earlier saved
        // template.
        listOfTemplates.add(FastTextUI(name, true))

        /*converting generated list to string and saving into cache*/
        val jsonS = globalSetting.gson.toJson(
            listOfTemplates,
            object : TypeToken<ArrayList<FastTextUI>>() {}.type
        )
        // The whole list replaces the previous value under this key, so a cache that could not be
        // parsed is overwritten with a list holding only the new template.
        globalSetting.preferenceHelper.saveCache(jsonS, cacheName)//SAVING_CACHE

        // Rebuilds from the cache just written, so the view gets the same order a later
        // getListOfTexts call would return.
        viewState.updateItems(getListOfTexts())
    }


    /**
     * Matches by name alone and removes only the first matching cached entry per call. A built-in
     * template is not in the cache, so deleting one finds no match unless a saved template shares
     * its name. With no match, nothing is saved and the view is not updated.
     */
    fun deleteTemplate(item: FastTextUI) {
        /*getting cache of templates for proper profile*/
        val cacheName =
            if (globalSetting.profileType == ProfileType.COLUMNED.value) "CACHE_FAST_ANSWER_COLUMNED"
            else "CACHE_FAST_ANSWER_DRIVER"
        val cache = globalSetting.preferenceHelper.getDataFromCache(cacheName)


        /*reading cached list of templates*/
        val listOfTemplates: ArrayList<FastTextUI> =
            (try {
                globalSetting.gson.fromJson<ArrayList<FastTextUI>?>(
                    cache,
                    object : TypeToken<ArrayList<FastTextUI?>?>() {}.type
                )
            } catch (e: Exception) {
                null
            }) ?: arrayListOf()

        listOfTemplates.firstOrNull { item.name == it.name }?.let {
            listOfTemplates.remove(it)
            /*converting generated list to string and saving into cache*/
            val jsonS =
                globalSetting.gson.toJson(
                    listOfTemplates,
                    object : TypeToken<ArrayList<FastTextUI>>() {}.type
                )
            // Written only when an entry was removed, so a miss leaves the stored text untouched.
            globalSetting.preferenceHelper.saveCache(jsonS, cacheName)//SAVING_CACHE

            viewState.updateItems(getListOfTexts())
        }

    }


}

/*
 * Holds the settings list for one settings type and applies the user's choices. init fills the
 * @Inject fields from App.applicationComponent, then onFirstViewAttach builds the list from either
 * the language string arrays or SystemService.soundsPrefixMap and sends it with
 * viewState.updateList. changeSound swaps the checked row in that same list, resends it, and for
 * receive sounds saves the new default. Language choices go to dataManager and do not update the
 * list.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import android.app.Application
import android.content.res.Resources

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.DataManager
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.SoundHelper
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.rxbus.RxEventBus
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment.Companion.SETTING_TYPE_LANGUAGE
import com.renrilor.temes.tenzormessenager.ui.fragments.basesettings.BaseSettingsFragment.Companion.SETTING_TYPE_RECEIVE_SOUNDS

import javax.inject.Inject

@InjectViewState
class BaseSettingsPresenter(val settingsType: Int) :
                            MvpPresenter<BaseSettingsView>() {

    /**
     * These are set by the inject call in init, so they are usable only after construction has
     * finished.
     */
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var globalSetting: GlobalSetting
    @Inject
    lateinit var resources: Resources
    @Inject
    lateinit var rxEventBus: RxEventBus
    @Inject
    lateinit var soundHelper: SoundHelper

    /**
     * Throws NullPointerException if App.applicationComponent has not been set yet.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    /**
     * The same ArrayList instance is handed to updateList every time, and changeSound edits it in
     * place.
     */
    private val settings = ArrayList<SettingUI>()

    /**
     * Makes the long-tap hint show only on the first changeSound call for each presenter instance.
     */
    private var enableSoundHint = true

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updateSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Called only from onFirstViewAttach; the language branch appends without clearing, while
     * getReceiveSounds clears the list first.
     */
    private fun updateSettings() {
        when(settingsType) {
            SETTING_TYPE_LANGUAGE -> {
                settings.addAll(currentLanguage())
                viewState.updateList(settings)
            }
            SETTING_TYPE_RECEIVE_SOUNDS -> {
                getReceiveSounds()
            }
        }
    }

    /**
     * Only saves the choice; the checked state in settings is left as it is.
     */
    fun changeLanguage(code: String) {
        dataManager.setAndSaveLanguage(code, false)
    }

    /**
     * Example: values "1","2","3" with "1" checked and "3" chosen. Row 0 becomes unchecked, row 2
     * becomes checked, the list is resent, and defaultReceiveSound becomes 3. Choosing "1" again
     * returns early with no update. The hint is shown even in that case, because it comes before
     * the early return.
     */
    fun changeSound(settingUI: SettingUI) {

        if (enableSoundHint) {
            viewState.showToast(
                LocaleController().getStringInternal(
                    "text_long_tap_play_sound",
                    R.string.text_long_tap_play_sound
                )
            )
            enableSoundHint = false
        }

        val indexChecked = settings.indexOfFirst { it.checked }
        if (indexChecked != -1) {
            // Rows are matched by their value strings, not by object identity.
            if (settingUI.value == settings[indexChecked].value) {
                return
            } else {
                settings[indexChecked] = settings[indexChecked].copy(checked = false)
            }
        }

        val index = settings.indexOfFirst { it.value == settingUI.value }
        if (index != -1) {
            settings[index] = settings[index].copy(checked = true)

            viewState.updateList(settings)
            if(settingsType == SETTING_TYPE_RECEIVE_SOUNDS) {
                // value holds a soundsPrefixMap key as a string, so toInt gets the key back.
                globalSetting.defaultReceiveSound = settingUI.value.toInt()
            }
        }
    }

    /**
     * Expects a numeric value such as the ones getReceiveSounds builds; toInt throws
     * NumberFormatException otherwise.
     */
    fun listenToSound(settingUI: SettingUI) {
        soundHelper.listenToReceiveSound(
            settingUI.value.toInt()
        )
    }

    /**
     * Pairs the labels and values arrays by index, so values must be at least as long as labels.
     * If the current language equals listValues[1], only row 1 is checked. If it is not in the
     * array, indexOf gives -1 and no row is checked.
     */
    private fun currentLanguage(): List<SettingUI> {
        val listLabels = resources.getStringArray(R.array.languages)
        val listValues = resources.getStringArray(R.array.correspondence_languages)
        val selectedLang = globalSetting.currentLanguage
        val indexSelectedLang = listValues.indexOf(selectedLang)
        val listSettings = ArrayList<SettingUI>()
        listLabels.forEachIndexed { index, s ->
            listSettings.add(
                SettingUI(
                    SETTING_TYPE_LANGUAGE,
                    s,
                    false,
                    indexSelectedLang == index,
                    listValues[index]
                )
            )
        }
        return listSettings
    }

    /**
     * Rows follow the iteration order of soundsPrefixMap, and the row whose key equals the saved
     * default is checked.
     */
    private fun getReceiveSounds() {

        val defaultSound = globalSetting.defaultReceiveSound

        settings.clear()

        SystemService.soundsPrefixMap.forEach {
            settings.add(
                SettingUI(
                    SETTING_TYPE_RECEIVE_SOUNDS,
                    SystemService.nameOfSound(it.key)!!,
                    true,
                    defaultSound == it.key,
                    it.key.toString()
                )
            )
        }

        viewState.updateList(settings)
    }
}

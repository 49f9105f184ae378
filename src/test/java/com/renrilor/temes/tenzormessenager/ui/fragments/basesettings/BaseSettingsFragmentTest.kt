/*
 * Opens the base settings list through SettingsTest's openRow and works it by tapping rows found
 * by their label. Choosing a language stores its code and changes the strings LocaleController
 * serves. Choosing a sound stores it, shows a hint toast and marks its row, and a long press plays
 * the sound through the presenter's sound helper. A fragment whose arguments lack a settings type
 * is refused when its presenter is made.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.services.SystemService
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTest
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.SettingsTestApp
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.openRow
import com.renrilor.temes.tenzormessenager.ui.fragments.ownprofile.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(application = SettingsTestApp::class)
class BaseSettingsFragmentTest : SettingsTest() {

    /**
     * Idles the main looper so the list is bound, then returns the parent of the view showing the
     * name, which is the row that takes clicks; an absent name fails with a null-pointer error.
     */
    private fun row(screen: BaseSettingsFragment, name: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        return screen.requireView().findViewById<View>(R.id.recycler_items).withText(name)!!.parent as View
    }

    @Test
    fun choosingALanguageSwitchesTheAppsStrings() {
        val screen = openRow(R.id.txt_language).second as BaseSettingsFragment

        row(screen, "Русский").performClick()
        assertEquals("ru", screen.baseSettingsPresenter.globalSetting.currentLanguage)
        // A fresh LocaleController resolves the string, so the switch holds for any caller, not
        // just one instance.
        assertEquals("Звуки", LocaleController().getStringInternal("text_sounds", R.string.text_sounds))

        // Switching back shows the change is reversible, not a one-way load.
        row(screen, "English").performClick()
        assertEquals("Sounds", LocaleController().getStringInternal("text_sounds", R.string.text_sounds))
    }

    @Test
    fun choosingASoundSavesItAndALongPressPlaysIt() {
        val screen = openRow(R.id.txt_group_sound).second as BaseSettingsFragment
        val presenter = screen.baseSettingsPresenter

        row(screen, SystemService.nameOfSound(SystemService.SOUND_TRANSPORT)).performClick()
        assertEquals(SystemService.SOUND_TRANSPORT, presenter.globalSetting.defaultReceiveSound)
        assertEquals(LocaleController().getStringInternal("text_long_tap_play_sound", R.string.text_long_tap_play_sound),
            ShadowToast.getTextOfLatestToast())
        // The row is fetched anew after idling; its visible image_settings marks the saved choice.
        assertEquals(View.VISIBLE, row(screen, SystemService.nameOfSound(SystemService.SOUND_TRANSPORT)).findViewById<View>(R.id.image_settings).visibility)

        val sound = Uri.parse(presenter.soundHelper.getReceiveMelodyPath(SystemService.SOUND_BIRD))
        val context = RuntimeEnvironment.getApplication()
        // The placeholder sound is packaged where the player looks for it.
        assertEquals("RIFF", String(context.contentResolver.openInputStream(sound)!!.use { it.readNBytes(4) }))
        // Robolectric's MediaPlayer plays only sources it has media info for; this one is 200 ms
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), ShadowMediaPlayer.MediaInfo(200, 0))
        row(screen, SystemService.nameOfSound(SystemService.SOUND_BIRD)).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The player is a private field of the sound helper, so reflection reads it to check that
        // playback started.
        val player = presenter.soundHelper.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            .get(presenter.soundHelper) as android.media.MediaPlayer
        assertTrue(player.isPlaying)
        // The sounds keep no audio focus, so other apps' playback goes on.
        val audio = shadowOf(context.getSystemService(AudioManager::class.java))
        // The last focus request equals the last one abandoned, so the request the helper took was
        // given back.
        assertEquals(audio.lastAudioFocusRequest.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aScreenWithoutASettingsTypeIsRefused() {
        // Calls the presenter factory directly on an unattached fragment whose empty arguments
        // carry no settings type.
        BaseSettingsFragment().apply { arguments = Bundle() }.provideBaseSettingsPresenter()
    }
}

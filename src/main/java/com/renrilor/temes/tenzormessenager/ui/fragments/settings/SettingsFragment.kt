/*
 * Shows the user's profile and app settings as a Moxy view: user actions (name typing, the toolbar
 * edit button, avatar taps, the two switches, a long press on logout, the back key) go to
 * SettingsPresenter, which drives the UI back through the SettingsView methods. Edit mode is the
 * main state. setEditMode(true) expands the app bar and waits for offset 0 before pinning it and
 * swapping the menu icon, and setEditMode(false) restores collapsing and the tap-to-preview
 * action. A photo change runs from the gallery dialog to the crop fragment to presenter.updPhoto.
 * The injected GlobalSetting seeds both switches.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.settings

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.ui.models.PreviewUI
import com.renrilor.temes.tenzormessenager.ui.activities.main.MainActivity
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageViewer
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL

import kotlinx.android.synthetic.main.fragment_settings.*
import kotlinx.android.synthetic.main.fragment_settings.view.*

import javax.inject.Inject

class SettingsFragment : BaseOperationFragment(), SettingsView,
    Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener {


    /**
     * Holds the logout confirmation built in onLongClick so closeDialog can cancel it later; it
     * stays null until the first long press, and closeDialog's !! throws while it is null.
     */
    var dialog: androidx.appcompat.app.AlertDialog? = null

    /**
     * Filled by App.applicationComponent in onCreate; onViewCreated, which runs after onCreate,
     * reads it to set the initial switch states.
     */
    @Inject lateinit var globalSetting: GlobalSetting

    /**
     * Created by initImageViewer during onViewCreated; showImageViewer reads this lateinit field,
     * so it must not run before the view exists.
     */
    private lateinit var imageViewer: ImageViewer
    private val glideRequestOptions = RequestOptions()
    /**
     * Moxy assigns this through the generated SettingsFragment$$PresentersBinder, which supplies a
     * new SettingsPresenter.
     */
    @InjectPresenter
    lateinit var settingsPresenter: SettingsPresenter
    /**
     * showChoicePhotos first looks the dialog up by its class-name tag, so an instance the
     * fragment manager already holds is reused instead of a second one being added.
     */
    var photoGalleryDialog: PhotoGalleryDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DATA keeps the original fetched bytes in the disk cache rather than transformed results.
        glideRequestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        glideRequestOptions.error(R.drawable.ic_error_photo)

        // Injection has to finish before onViewCreated reads globalSetting; applicationComponent
        // must already be set or the !! throws.
        App.applicationComponent!!.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any presenter callback reaches showImageViewer, because imageViewer is
        // lateinit.
        initImageViewer()

        view.edt_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
                // Когда текст в поле имени изменяется
                settingsPresenter.tryToUpdateSymbolAvatar(edt_name.text.toString())
            }
        })

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        // setEditMode later swaps the icon of item 0 of this menu between edit and save.
        toolbar.inflateMenu(R.menu.fragment_profile)

        toolbar.setOnMenuItemClickListener(this)
        toolbar.setNavigationOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The arrow pops the activity's back stack instead of finishing the activity.
                activity!!.supportFragmentManager.popBackStack()
            }
        })

        // Проверка на нажатие кнопки
        view.isFocusableInTouchMode = true
        // The root view must hold focus in touch mode, or the key listener below never receives
        // the back key.
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // While a preview is open, back closes it and consumes the event; in every
                    // other case false leaves normal back handling in place.
                    if (settingsPresenter.showPreview) {
                        settingsPresenter.hideImageViewer()
                        return true
                    }

                    return false
                }

                return false
            }
        })

        relative_content_logout.setOnLongClickListener(this)
        // Each switch is seeded before its listener is attached, so setting the initial isChecked
        // does not call the presenter.
        switch_enable_auto.isChecked = globalSetting.enable3gAutoDownload
        switch_enable_auto.setOnCheckedChangeListener (object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, value: Boolean)
            {
                onAutoDownloadPhoto(value)
            }
        })

        switch_enable.isChecked = globalSetting.enableNotification
        switch_enable.setOnCheckedChangeListener (object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, value: Boolean)
            {
                onNotificationChanged(value)
            }
        })

        // The avatar is not wired here; setEditMode installs its click handler for each mode.
        txt_group_sound.setOnClickListener(this)

    }
    /**
     * The edit button hands the presenter the current name and phone text with the toggle request;
     * returning false leaves the click unconsumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.action_edit)
            settingsPresenter.changeEditMode(edt_name.text.toString(), edt_phone.text.toString())

        return false
    }

    /**
     * The avatar reaches this branch only while edit mode has made this fragment its listener; in
     * view mode a separate listener opens the preview.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.circle_image_avatar -> settingsPresenter.showChoicePhotos(true)
            R.id.txt_group_sound -> settingsPresenter.setNotificationMelody(true)
        }
    }
    /**
     * setCancelable(false) leaves the two buttons as the only way out, and both report false to
     * the presenter so its state matches the closed dialog.
     */
    override fun onShowSelectSoundDialog(visibly: Boolean) {
        if (visibly) {
            val builderSingle = androidx.appcompat.app.AlertDialog.Builder(activity!!)
            builderSingle.setMessage(activity!!.applicationContext.getText(R.string.msg_select_notification_melody))
                .setView(R.layout.dialog_set_sound)
                .setCancelable(false)
                .setNegativeButton(R.string.text_cancel,
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                        settingsPresenter.setNotificationMelody(false)
                    }
                )
                .setPositiveButton(R.string.text_ok,
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                        settingsPresenter.setNotificationMelody(false)
                    }
                )

            val dialog = builderSingle.create()
            dialog.show()

            // The lookups come after show() because AlertDialog inflates its custom view only when
            // it is first shown.
            val ctvSound_1 = dialog.findViewById<View>(R.id.ctv_sound_1) as AppCompatCheckedTextView
            val ctvSound_2 = dialog.findViewById<View>(R.id.ctv_sound_2) as AppCompatCheckedTextView
            val ctvSound_3 = dialog.findViewById<View>(R.id.ctv_sound_3) as AppCompatCheckedTextView
        }
    }

    /**
     * Logout takes a long press plus a confirmation. The positive button only asks the presenter
     * to log out, and the activity restart happens in logout().
     */
    override fun onLongClick(v: View?): Boolean {
        if (v!!.id == R.id.relative_content_logout) {

            val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!)
            builder.setMessage(activity!!.applicationContext.getText(R.string.text_cancel_exit_1))
            builder.setCancelable(false)
            builder.setNegativeButton(activity!!.applicationContext.getText(R.string.text_cancel_exit),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.cancel()
                    }
                }
            )
            builder.setPositiveButton(activity!!.applicationContext.getText(R.string.text_attach_exit),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        settingsPresenter.logout()
                    }
                }
            )

            // Kept in the field rather than a local so closeDialog can reach it.
            dialog = builder.create()
            dialog!!.show()
        }

        return false
    }


    override fun closeDialog() {
        dialog!!.cancel()
    }

    override fun firstAttach() {	// Когда Фрагмент только создали

        // Posting defers the expand until the app bar has been laid out; the null check covers a
        // view destroyed before the runnable runs.
        appbar.post(Runnable {
            if (appbar != null) {
                appbar.setExpanded(true, true)
            }
        })
    }

    // Показываем или скрываем прослойку для изображения
    override fun showImageViewer(show: Boolean, preview: PreviewUI?) {
        if (show) {

            // Refocusing the root lets its key listener catch back and close the preview.
            getView()?.isFocusableInTouchMode = true
            getView()?.requestFocus()

            // The isShow checks make repeated show or hide requests from the presenter harmless.
            if (!imageViewer.isShow) {
                imageViewer.show(main_content, preview!!)
            }
        } else {
            if (imageViewer.isShow) {
                imageViewer.hide()
            }
        }
    }

    override fun onPhotoSelected(show: Boolean, path: String) {
        if (show) {
            // Added without a container and tagged with its class name, so onCancel can find it
            // and pop it.
            val fr = CropPhotoFragment.newInstance(path)
            activity!!.supportFragmentManager
                .beginTransaction()
                .add(fr, CropPhotoFragment::class.java.name)
                .addToBackStack(CropPhotoFragment::class.java.name)
                .commit()

            // The listener is set after commit(), which is asynchronous, so it is in place before
            // the crop fragment starts.
            fr.onCropFragmentListener = (
                object : CropPhotoFragment.OnCropFragmentListener {
                    override fun onCancel() {
                        // Pops only while the crop fragment is still registered, so a repeated
                        // cancel does not pop some other back-stack entry.
                        if (activity!!.supportFragmentManager.findFragmentByTag(CropPhotoFragment::class.java.name) != null) {
                            activity!!.supportFragmentManager.popBackStack()
                        }

                        settingsPresenter.cancelPhotoSelected()
                    }

                    override fun onSetImageResource(path: String) {
                        // After a finished crop the gallery is closed first, then the new path
                        // goes to the presenter.
                        settingsPresenter.showChoicePhotos(false)
                        settingsPresenter.updPhoto(path)
                    }
                })
        }
    }
    fun onAutoDownloadPhoto(value:Boolean){
        settingsPresenter.enableAutoUploadPhoto(value)
    }

    fun onNotificationChanged(value: Boolean) {
        settingsPresenter.enableNotification(value)
    }

    override fun setProfileInfo(phone: String?, nickname: String?) {
        // Null values show as empty fields.
        edt_phone.setText(phone ?: "")
        edt_name.setText(nickname ?: "")
    }

    override fun setProfileAvatar(avatarUrl:String?) {
        // The avatar URL also serves as the view's transition name for shared-element transitions.
        view!!.circle_image_avatar.transitionName = avatarUrl

        ViewUtils.fillAvatar(activity!!.applicationContext, avatarUrl, view!!.circle_image_avatar, resources.getDimension(R.dimen.text_large).toInt(), 140.toPx(),"", "", null)
    }

    override fun tryToChangeSymbolAvatar(nickname:String?) {

    }

    /**
     * Both branches share one 200 ms AnimatorSet. params is read once from the collapsing toolbar
     * and assigned back after its scroll flags change, because a layout only picks up new flags
     * once the params are reassigned.
     */
    override fun setEditMode(visibly:Boolean) {
        var params =
            (view!!.collapsing_toolbar!!.layoutParams as AppBarLayout.LayoutParams)

        // Задаем анимацию аватару
        val set = AnimatorSet()
        set.duration = 200

        // Entering edit mode enables the fields. After the next layout it expands the bar, lifts
        // the avatar from 4 dp to 8 dp with a 1.02 scale, tints it, and waits for full expansion
        // before pinning the bar.
        if (visibly) {

            edt_name.trimEditText(true, settingsPresenter.nickname)
            edt_name.isEnabled = true
            edt_name.isClickable = true

            edt_phone.isEnabled = true
            edt_phone.isClickable = true



            if (appbar != null) {
                appbar.post(Runnable {
                    // Skips the work if the fragment was paused between posting and running.
                    if (!isResumed)
                        return@Runnable

                    if (appbar != null)
                        appbar.setExpanded(true, true)

                    if (view!!.circle_image_avatar != null)
                        circle_image_avatar.setOnClickListener(this@SettingsFragment)

                    set.play(
                        ObjectAnimator.ofFloat(
                            view!!.circle_image_avatar,
                            View.TRANSLATION_Z,
                            4.toPx().toFloat(), 8.toPx().toFloat()
                        )
                    )
                        .with(ObjectAnimator.ofFloat(view!!.circle_image_avatar, View.SCALE_X, 1f, 1.02f))
                        .with(ObjectAnimator.ofFloat(view!!.circle_image_avatar, View.SCALE_Y, 1f, 1.02f))

                    if (circle_image_avatar != null)
                        circle_image_avatar.setColorFilter(ContextCompat.getColor(activity!!, R.color.icon_avatar_shadow))

                    //Отлавливаю разворачивание CollapsingToolbarLayout.
                    if (appbar != null) {
                        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

                                // verticalOffset is 0 only when fully expanded; negative values
                                // mean the bar is partly collapsed.
                                if (verticalOffset == 0)    // Значит он полностью развернут
                                {
                                    // NO_SCROLL keeps the bar open during editing so the photo
                                    // controls stay on screen.
                                    params?.setScrollFlags(SCROLL_FLAG_NO_SCROLL);

                                    if (collapsing_toolbar != null) {
                                        collapsing_toolbar.layoutParams = params
                                    }

                                    // Показываем кнопки редактирования фотографии
                                    if (relative_change_photo != null)
                                        relative_change_photo.visibility = View.VISIBLE

                                    if(toolbar != null){
                                        if(toolbar?.menu != null) {
                                            if(toolbar?.menu!!.getItem(0) != null)
                                            {
                                                // Меняем иконку на сохранение
                                                toolbar?.menu!!.getItem(0).setIcon(R.drawable.ic_content_save)
                                            }
                                        }
                                    }

                                    if (appbar != null)
                                        // The listener runs once: it removes itself so later
                                        // offset changes do not repeat the switch.
                                        appbar.removeOnOffsetChangedListener(this)
                                }
                            }
                        })
                    }

                    set?.start()
                })
            }
        } else {
            // Leaving edit mode hides the keyboard, disables both fields and reverses the lift,
            // from 8 dp at 1.02 back to 4 dp at 1.
            AndroidUtil.hideKeyboard(activity as Activity?)

            if (edt_name != null)
                edt_name.trimEditText(false, settingsPresenter.nickname)

            if (edt_name != null)
                edt_name.isEnabled = false

            if (edt_name != null)
                edt_name.isClickable = false

            if (edt_phone != null)
                edt_phone.isClickable = false

            if (edt_phone != null)
                edt_phone.isEnabled = false

            if (collapsing_toolbar != null) {
                collapsing_toolbar.isActivated = true

                // SCROLL with EXIT_UNTIL_COLLAPSED lets the bar collapse down to the toolbar
                // again.
                params?.setScrollFlags(SCROLL_FLAG_SCROLL or SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);

                if (collapsing_toolbar != null) {
                    collapsing_toolbar.setLayoutParams(params)
                }
            }

            // Возвращаем тень панели
            if (appbar != null) {
                appbar.post(Runnable {
                    if (appbar != null)
                        // Elevation is set back to 4 dp in a post so it applies after the layout
                        // change.
                        appbar.elevation = 4.toPx().toFloat()
                })
            }

            // Задаем анимацию аватару
            set.play(
                ObjectAnimator.ofFloat(
                    view!!.circle_image_avatar,
                    View.TRANSLATION_Z,
                    8.toPx().toFloat(), 4.toPx().toFloat()
                )).with(ObjectAnimator.ofFloat(view!!.circle_image_avatar, View.SCALE_X, 1.02f, 1f)).with(
                ObjectAnimator.ofFloat(view!!.circle_image_avatar, View.SCALE_Y, 1.02f, 1f)
            )

            // Убираем кнопки редактирования
            if (relative_change_photo != null)
                relative_change_photo.visibility = View.GONE

            if (circle_image_avatar != null)
                circle_image_avatar.clearColorFilter()

            if (toolbar != null) {
                if (toolbar?.menu != null) {
                    if (toolbar?.menu!!.getItem(0) != null) {
                        // Меняем иконку на карандаш редактирования
                        toolbar?.menu!!.getItem(0).setIcon(R.drawable.ic_account_edit)
                    }
                }
            }

            if (circle_image_avatar != null)
                // In view mode a tap on the avatar opens the full-screen preview instead of the
                // photo picker.
                circle_image_avatar.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        settingsPresenter.showImageViewer()
                    }
                })

            set.start()
        }
    }

    override fun onProgress(show: Boolean, msg: String?) {
        if (show) {
            // msg must be non-null whenever show is true.
            showDialog(msg!!)
        } else {
            hideDialog()
        }
    }

    override fun updPhoto(photo: String) {
        setProfileAvatar(photo)
    }

    override fun showChoicePhotos(show: Boolean) {
        // This uses the fragment's own manager, while the crop flow uses the activity's manager.
        photoGalleryDialog = fragmentManager!!.findFragmentByTag(PhotoGalleryDialog::class.java.name) as? PhotoGalleryDialog

        if (photoGalleryDialog == null) {
            photoGalleryDialog = PhotoGalleryDialog.newInstance()
        }

        // Callbacks are set on every call, so a reused instance also reports to this presenter.
        photoGalleryDialog!!.onSetImage = (
            object : PhotoGalleryDialog.OnSetImageResource {
                override fun onClose() {
                    settingsPresenter.showChoicePhotos(false)
                }

                override fun onPhotoSelected(photoPath: String) {
                    settingsPresenter.onPhotoSelected(photoPath)
                }
            }
        )

        // A false show only refreshes the callbacks; this method never dismisses the dialog.
        if (show) {
            if (!photoGalleryDialog!!.isAdded)
                photoGalleryDialog!!.show(fragmentManager!!, PhotoGalleryDialog::class.java.name)
        }
    }

    override fun logout() {	// Перезапускаем MainActivity
        // A new MainActivity starts before this activity finishes, so the user ends up on the new
        // one.
        startActivity(Intent(activity, MainActivity::class.java))
        activity!!.finish()
    }

    private fun initImageViewer() {
        val mainActivity: Activity = activity!!
        imageViewer = ImageViewer(mainActivity)
        imageViewer.onDismissListener = (object : ImageViewer.OnDismissListener {
            override fun onDismiss() {
                // A dismissal from inside the viewer, not only the back key, reports to the
                // presenter so its preview flag stays in step.
                settingsPresenter.hideImageViewer()
            }
        })
    }


    companion object {
        const val FIRST_MELODY_NOTIFICATON ="sound1"
        const val SECOND_MELODY_NOTIFICATON ="sound2"
        const val THIRD_MELODY_NOTIFICATON ="sound3"

        fun newInstance(): SettingsFragment {
            val fragment = SettingsFragment()
            fragment.arguments = Bundle()
            return fragment
        }

    }
}

/*
 * Screen for creating a chat of one ChatType. newInstance packs the type into the arguments, and
 * provideNewEntityPresenter builds the presenter from it. onViewCreated labels the form, loads a
 * default avatar and sends the entered name to the presenter. The NewEntityView callbacks run the
 * avatar flow: gallery dialog, then crop fragment, then the rounded avatar. When a chat is
 * created, onCreateChat replaces this screen with AddParticipantFragment. Every view callback
 * relies on newEntityPresenter, which Moxy injects through this fragment's @ProvidePresenter
 * method.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newentity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.utils.UIModelMapper
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationfragment.BaseOperationFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.cropphoto.CropPhotoFragment
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery.PhotoGalleryDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.addparticipant.AddParticipantFragment
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class NewEntityFragment : BaseOperationFragment(), NewEntityView {

    companion object {
        const val BUNDLE_CHAT_TYPE = "BUNDLE_CHAT_TYPE"
        /**
         * The only supported way to create this fragment. provideNewEntityPresenter needs the
         * serialized type under BUNDLE_CHAT_TYPE.
         */
        fun newInstance(сhatType: ChatType): NewEntityFragment {
            val fragment = NewEntityFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_CHAT_TYPE, сhatType)
            fragment.arguments = bundle
            return fragment
        }
    }

    @InjectPresenter
    lateinit var newEntityPresenter: NewEntityPresenter

    @ProvidePresenter
    fun provideNewEntityPresenter(): NewEntityPresenter {
        // A missing key and a stored null both give null. For example, an empty Bundle makes
        // requireNotNull throw IllegalArgumentException. Null arguments fail even earlier, at the
        // first !!.
        val chatType = if (
            arguments!!.containsKey(BUNDLE_CHAT_TYPE)) {
            if (arguments!!.getSerializable(BUNDLE_CHAT_TYPE) != null) {
                arguments!!.getSerializable(BUNDLE_CHAT_TYPE) as ChatType
            } else null
        } else null

        requireNotNull(chatType) { "Error: bundle is empty(profileType == null)" }
        return NewEntityPresenter(chatType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_entity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels come from LocaleController by string key, with the matching resource id as the
        // second argument.
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).containerBackgroundColor = Color.WHITE
        requireView().findViewById<TenzorTollbarView>(R.id.tolbar_tenzor).showSearchMenu(false)
        requireView().findViewById<TextView>(R.id.text_toolbar_info).text = LocaleController().getStringInternal("text_creating", R.string.text_creating)
        requireView().findViewById<AppCompatButton>(R.id.btn_create).text = LocaleController().getStringInternal("text_add", R.string.text_add)
        requireView().findViewById<TextView>(R.id.text_profile_type).text = UIModelMapper.chatName(newEntityPresenter.chatType)
        // CHANNEL chats get the hint keyed text_car_number. All other types get
        // txt_info_channel_name.
        if(newEntityPresenter.chatType == ChatType.CHANNEL){
            requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint = LocaleController().getStringInternal("text_car_number", R.string.text_car_number)
        } else{
            requireView().findViewById<TextInputLayout>(R.id.edt_name_hint).hint = LocaleController().getStringInternal("txt_info_channel_name", R.string.txt_info_channel_name)
        }

        // Shows the default avatar for this chat type with disk caching off. updPhoto later
        // replaces it with the chosen photo.
        Glide.with(activity!!.applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            ).load(ViewUtils.preloadChatAvatar(this.requireContext(), newEntityPresenter.chatType))
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        // Sends the current text of the name field to the presenter. No check is made here for an
        // empty name.
        requireView().findViewById<AppCompatButton>(R.id.btn_create).setOnClickListener {
            newEntityPresenter.createChat(
                requireView().findViewById<TextInputEditText>(R.id.edt_name).text.toString(),

                )
        }
    }

    var photoGalleryDialog: PhotoGalleryDialog? = null
    override fun showChoicePhotos(show: Boolean) {
        // Reuses a gallery dialog that is already registered under its class-name tag, so a second
        // one is not created. The listener is set again on every call, so a found instance also
        // reports to this presenter. With show false, the method only refreshes this listener.
        val fragmentPhotoGallery = fragmentManager?.findFragmentByTag(PhotoGalleryDialog::class.java.name)
        photoGalleryDialog = fragmentPhotoGallery as? PhotoGalleryDialog
        if (photoGalleryDialog == null) {
            photoGalleryDialog = PhotoGalleryDialog.newInstance()
        }
        // Closing the dialog and choosing a photo are both passed back to the presenter. They are
        // not handled here.
        photoGalleryDialog!!.onSetImage = (object : PhotoGalleryDialog.OnSetImageResource {
            override fun onClose() {
                newEntityPresenter.showChoicePhotos(false)
            }

            override fun onPhotoSelected(url: String) {
                newEntityPresenter.onPhotoSelected(url)
            }

        })
        if (show) {
            // The isAdded check keeps a dialog that is already showing from being shown a second
            // time.
            if (!photoGalleryDialog!!.isAdded) {
                photoGalleryDialog!!.show(
                    fragmentManager!!,
                    PhotoGalleryDialog::class.java.name
                )
            }
        }
    }

    override fun onPhotoSelected(show: Boolean, path: String) {
        // Only show == true does anything. It opens the crop step for the chosen path.
        if (!show) {
        } else {
            val fragmentCropPhoto =
                CropPhotoFragment.newInstance(path)
            // Added with a tag and no container, and put on the back stack, so onCancel can find
            // it and pop it. The listener is set right after commit, which only schedules the
            // transaction.
            activity!!.supportFragmentManager.beginTransaction()
                .add(fragmentCropPhoto, CropPhotoFragment::class.java.name)
                .addToBackStack(CropPhotoFragment::class.java.name)
                .commit()
            fragmentCropPhoto.onCropFragmentListener = (object :
                CropPhotoFragment.OnCropFragmentListener {
                override fun onCancel() {
                    // Cancels only while the crop fragment can still be found by its tag. A late
                    // callback then neither resets the presenter nor pops an unrelated entry.
                    val fragment = fragmentManager
                        ?.findFragmentByTag(CropPhotoFragment::class.java.name)
                    if (fragment != null) {
                        newEntityPresenter.cancelPhotoSelected()
                        activity!!.supportFragmentManager.popBackStack()
                    }
                }

                // A finished crop closes the gallery through the presenter and hands the resulting
                // url on.
                override fun onSetImageResource(url: String) {
                    newEntityPresenter.showChoicePhotos(false)
                    newEntityPresenter.updPhoto(url)
                }

            })
        }
    }

    override fun setVisibleAvatarIcon(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ImageView>(R.id.img_add_avatar).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the surrounding views do not
            // shift.
            requireView().findViewById<ImageView>(R.id.img_add_avatar).visibility = View.INVISIBLE
        }
    }

    override fun updPhoto(url: String) {
        requireView().findViewById<ImageView>(R.id.img_avatar).visibility = View.VISIBLE

        // Clearing first cancels any pending load into this ImageView, such as the default avatar.
        // That load cannot then overwrite the chosen photo. The new image is cached and drawn with
        // corners of 60 converted by toPx.
        Glide.with(activity!!.applicationContext)
            .clear(requireView().findViewById<ImageView>(R.id.img_avatar))
        Glide.with(activity!!.applicationContext)
            .setDefaultRequestOptions(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(RoundedCorners(60.toPx()))
            ).load(url)
            .into(requireView().findViewById<ImageView>(R.id.img_avatar))
    }

    override fun onCreateChat(chat: ChatUI, profileTypeList: ArrayList<ProfileType>) {
        activity?.let {
            // Stops a repeated callback from stacking a second AddParticipantFragment.
            if (it.supportFragmentManager.findFragmentByTag(AddParticipantFragment::class.java.name) == null) {
                // Trims the activity's back stack with the base-class helper before this screen is
                // replaced. The last argument tells AddParticipantFragment whether the chat is a
                // CHANNEL.
                clearActivityFragmentStackTill(1, it)
                val fragment =
                    AddParticipantFragment.newInstance(
                        chat,
                        profileTypeList,
                        chat.type == ChatType.CHANNEL
                    )
                it.supportFragmentManager.beginTransaction()
                    .replace(R.id.frame_fragment_container, fragment, AddParticipantFragment::class.java.name)
                    .addToBackStack(AddParticipantFragment::class.java.name)
                    .commit()
            }
        }
    }

    /**
     * Toast messages use the base fragment's onError display.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    /**
     * Shows or hides the base class's progress dialog. The text is used only when showing.
     */
    override fun showProgress(show: Boolean, text: String) {
        if (show) {
            showDialog(text)
        } else {
            hideDialog()
        }
    }

}

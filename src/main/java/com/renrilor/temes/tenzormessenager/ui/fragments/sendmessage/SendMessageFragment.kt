/*
 * Drives a chat input bar made of a text field, a send button that doubles as a voice-record
 * button, an attachment menu, a reply/edit banner, a link preview, a camera-capture preview dialog
 * and a voice-record panel, and acts as the view for SendMessagePresenter. Clicks, touches, text
 * changes and the back key become presenter calls, and the presenter answers through the
 * SendMessageView overrides that show or hide each piece. A global layout listener measures the
 * visible window frame to set keyboardOpenStatus, and that flag gates the keyboard retry
 * runnables, the back-key handling and the attachment-menu swap. All delayed work goes through one
 * Handler whose callbacks are removed in onPause and onDestroyView, and the hosting screen hears
 * about keyboard, voice and attachment events through OnEvent.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.sendmessage

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ProfileType
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.HintModelUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import com.renrilor.temes.tenzormessenager.data.ui.models.PictureUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ProductUI
import com.renrilor.temes.tenzormessenager.data.ui.models.WordUI
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterInsideMatrixTransformation
import com.renrilor.temes.tenzormessenager.ui.common.BaseFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageEditTextNew
import com.renrilor.temes.tenzormessenager.ui.customviews.LinkPreviewView
import com.renrilor.temes.tenzormessenager.ui.customviews.PopupHintStickerWindow
import com.renrilor.temes.tenzormessenager.ui.customviews.ReplyMessageView
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer.FastAnswerDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.location.LocationFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment.MessageAttachmentFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.AnimationListener
import com.renrilor.temes.tenzormessenager.utils.PhoneUtils
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.android.synthetic.main.fragment_send_message.*
import java.io.File

@Suppress("DEPRECATION")
class SendMessageFragment : BaseFragment(),
    SendMessageView,
    View.OnClickListener,
    ImageEditTextNew.OnRequestTextChanged,
    ImageEditTextNew.OnInputTextListener,
    ImageEditTextNew.OnChangeTextClickListener,
    TextWatcher,
    View.OnTouchListener, View.OnFocusChangeListener,
    MessageAttachmentFragment.OnAttachmentClickListener,
    ImageEditTextNew.OnKeyPreImeListener,
    ReplyMessageView.OnForwardMessageClickListener {

    /**
     * Current voice-record transition; startVoiceRecord cancels a running one and replaces it, so
     * only one transition plays at a time.
     */
    private var changeToVoiceRecord = AnimatorSet()
    /**
     * Last start value passed to startVoiceRecord; true from a start call until the next stop
     * call.
     */
    private var voiceRecord: Boolean = false

    private var hintStickerWindow: PopupHintStickerWindow? = null
    /**
     * Single main-thread Handler that carries every delayed runnable here, which lets the
     * lifecycle methods cancel them all in one place.
     */
    private val handler: Handler = Handler()
    private var runnable: Runnable = Runnable { }

    /**
     * Starts at 200dp so handleFakeLayout has a size before any keyboard is measured; the layout
     * listener and initKeyboardHeight overwrite it.
     */
    private var keyboardHeight: Int = toPx(200)

    @InjectPresenter
    lateinit var sendMessagePresenter: SendMessagePresenter

    /**
     * Set only by globalLayoutListener; true while the window's visible frame is more than 150dp
     * shorter than the screen.
     */
    private var keyboardOpenStatus = false
    /**
     * Mirrors the last showKeyboardLayout call; the back key reads it to decide between closing
     * the attachment menu and leaving the screen.
     */
    private var openKeyboardLayout = false
    /**
     * Set when the delayed voice-record start has actually fired, so ACTION_UP stops a recording
     * only if one was started.
     */
    private var sendIsTouched = false
    /**
     * Written from outside; when true, the back key only asks the host to hide the view above the
     * keyboard.
     */
    var aboveKeyboardViewIsVisible = false

    var onEvent: OnEvent? = null

    /**
     * Full display height, measured once in onCreateView; the layout listener subtracts the
     * visible frame bottom from it to estimate keyboard height.
     */
    private var mScreenSize: Int = 0
    /**
     * Activity content view that globalLayoutListener is attached to; kept so onDestroyView can
     * remove the listener from the same tree.
     */
    private var root: View? = null

    /**
     * Last keyboard height that initKeyboardLayout passed to the presenter for saving.
     */
    private var lastValidKeyboardheight: Int = 0

    /**
     * Moxy builds the presenter from the fragment arguments written by newInstance; all three keys
     * are required and any missing one throws IllegalArgumentException instead of creating a
     * presenter with defaults.
     */
    @ProvidePresenter
    fun provideSendMessagePresenter(): SendMessagePresenter {
        val bundle = arguments!!
        val chatId = bundle.getString(BUNDLE_KEY_CHAT)
            ?: throw IllegalArgumentException("Error: bundle is empty(chatId == null)")
        val chatType = bundle.getSerializable(BUNDLE_KEY_CHAT_TYPE) as ChatType?
            ?: throw IllegalArgumentException("Error: bundle is empty(chatType == null)")
        // containsKey is checked first because getBoolean returns false for a missing key, which
        // would be indistinguishable from a real false.
        val replyIndent = if (bundle.containsKey(BUNDLE_KEY_REPLY_INDENT)) {
            bundle.getBoolean(BUNDLE_KEY_REPLY_INDENT)
        } else {
            throw IllegalArgumentException("Error: bundle is empty(replyIndent == null)")
        }

        return SendMessagePresenter(chatId, chatType, replyIndent)
    }

    /**
     * Prefers a dialog already attached to childFragmentManager under the class-name tag, such as
     * one restored after recreation, so listeners bind to the instance on screen; otherwise
     * returns the presenter's instance.
     */
    val fastAnswerDialog: FastAnswerDialog
        get() {
            val tag = FastAnswerDialog::class.java.name
            val fragment = childFragmentManager.findFragmentByTag(tag)
            val fastDialog = sendMessagePresenter.fastAnswerDialog
            return if (fragment != null) fragment as FastAnswerDialog else fastDialog
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_send_message, container, false)
        // Measured once here; globalLayoutListener reads this value on every layout pass.
        mScreenSize = ScreenUtil.getDisplayHeight(activity!!)
        hintStickerWindow = PopupHintStickerWindow(activity!!)

        // The listener is attached to the activity content view rather than this fragment's view
        // so it sees size changes of the whole window when the keyboard opens.
        root = activity!!.window.decorView.findViewById(android.R.id.content)
        if (root != null) {
            val viewTreeObserver = root!!.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        edit_chat.onKeyPreImeListener = this

        btn_photo.setOnClickListener(this)
        btn_video.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        btn_send.setOnTouchListener(this)
        btn_location.setOnClickListener(this)
        btn_attach_doc.setOnClickListener(this)

        edit_chat.setOnRequestTextChanged(this)
        edit_chat.setOnInputTextListener(this)
        edit_chat.setOnChangeTextClickListener(this)
        edit_chat.addTextChangedListener(this)
        edit_chat.setTextIsSelectable(false)
        edit_chat.setOnTouchListener(this)
        edit_chat.setOnFocusChangeListener(this)

        content_reply.onForwardMessageClickListener = this

        btn_attach_text.setOnClickListener(this)

        // Schedules the first send/microphone icon decision from the field's initial text.
        tryToUpdateButtonSendImage()
        edit_chat.hint = LocaleController().getStringInternal("txt_type_message", R.string.txt_type_message)

        content_link_preview.onLinkPreviewClickListener = object : LinkPreviewView.OnLinkPreviewClickListener{
            override fun onLinkPreviewCancel() {
                sendMessagePresenter.closeLinkPreview()
            }
        }

        txt_cancel_voice_record.text = activity!!.applicationContext.getString(R.string.text_cancel)

        // A quick answer is sent as a single plain word with no picture, with the same text passed
        // as the raw message.
        fastAnswerDialog.onFastAnswerListener = object : FastAnswerDialog.OnFastAnswerListener{
            override fun onFastAnswer(answer: String) {
                val words = ArrayList<ImageWord>()
                words.add(ImageWord(answer, null))
                sendMessagePresenter.sendMessage(words, answer)
            }
        }


        // Quick-answer button shows only for COLUMNED, DRIVER and DRIVER_PERSONAL profiles; the
        // video button is hidden only for DRIVER.
        val profileType = ProfileType.fromValue(sendMessagePresenter.globalSetting.profileType)
        container_attach_text.visibility = if(profileType == ProfileType.COLUMNED || profileType == ProfileType.DRIVER || profileType == ProfileType.DRIVER_PERSONAL) View.VISIBLE else View.GONE
        container_video.visibility = if(profileType == ProfileType.DRIVER) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        // Clearing focus before requestFocus makes the field gain focus again, and the selection
        // places the cursor after any restored draft text.
        edit_chat.clearFocus()
        edit_chat.isActivated = true
        edit_chat.setSelection(edit_chat.text!!.length) // Set cursor at the end
        requestFocus()
        super.onResume()
    }

    /**
     * Focuses the field, then either schedules the keyboard to open after 100ms or cancels a
     * pending open and tells the presenter the keyboard should stay hidden, following the
     * presenter's showKeyboard flag.
     */
    fun requestFocus() {
        edit_chat?.requestFocus()
        if (sendMessagePresenter.showKeyboard) {
            // Removing before posting keeps only one pending open, so repeated calls within 100ms
            // do not stack.
            handler.removeCallbacks(openKeyboardRunnable)
            handler.postDelayed(openKeyboardRunnable, 100)
        } else {
            handler.removeCallbacks(openKeyboardRunnable)
            sendMessagePresenter.showKeyboard(false)
        }
    }

    override fun onPause() {
        edit_chat.clearFocus()
        AndroidUtil.hideKeyboardInFragment(activity, edit_chat)

        // recordAnimator is static and keeps running, so its listeners must be dropped here or
        // they keep touching this fragment's views while paused.
        recordAnimator.removeAllUpdateListeners()
        handler.removeCallbacks(changeSendMessageIconRunnable)

        super.onPause()
    }

    override fun onStop() {
        // The draft is saved on stop, so leaving the screen or the app keeps the typed text, spans
        // included, through the presenter.
        sendMessagePresenter.saveDraft(edit_chat.getDraft())

        super.onStop()
    }

    /**
     * Cancels the voice transition and every pending runnable, detaches the global layout listener
     * and drops the host callback before the views go away; each runnable reads views that are
     * gone after this point.
     */
    override fun onDestroyView() {
        hintStickerWindow?.dismiss()
        hintStickerWindow = null
        changeToVoiceRecord.cancel()
        handler.removeCallbacks(runnable)
        handler.removeCallbacks(keyboardMenuHandler)
        handler.removeCallbacks(openKeyboardRunnable)
        handler.removeCallbacks(hideKeyboardRunnable)

        handler.removeCallbacks(beginRecordVoice)
        handler.removeCallbacks(changeSendMessageIconRunnable)

        if (root != null) {
            val viewTreeObserver = root!!.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        root = null

        edit_chat.removeTextChangedListener(this)

        onEvent = null

        view?.let { AndroidUtil.hideKeyboardInFragment(activity, it) }

        super.onDestroyView()
    }

    /**
     * Back key while the field has focus, checked in order: hide the view above the keyboard if
     * shown; else, if the keyboard is open, only close it; else, if neither the keyboard nor the
     * attachment menu is open, pop the activity back stack. Except in the first case, the
     * attachment menu is then closed.
     */
    override fun setOnKeyPreImeListener(keyCode: Int, event: KeyEvent) {
        if (aboveKeyboardViewIsVisible) {
            onEvent?.hideAboveKeyboardView()
        } else {
            if (keyboardOpenStatus) {
                sendMessagePresenter.showKeyboard(false)
                return
            } else if(!keyboardOpenStatus && !openKeyboardLayout){
                activity!!.supportFragmentManager.popBackStack()
            }
            sendMessagePresenter.hideKeyboardLayout()
        }
    }

    override fun onClick(item: View?) {
        when (item!!.id) {
            R.id.btn_attach_doc -> {
                hideKeyboard()
                onEvent?.onShowMediaAdditional(true)
            }
            R.id.btn_send -> {
                // Sends both the parsed word list, which carries picture spans, and the plain text
                // of the field.
                val words = edit_chat.getWordList()
                sendMessagePresenter.sendMessage(words, edit_chat.text.toString())
            }
            R.id.btn_video -> sendMessagePresenter.requestCameraForMedia(false)
            R.id.btn_photo -> sendMessagePresenter.requestCameraForMedia(true)
            R.id.btn_attach_text -> {
                AndroidUtil.hideKeyboardInFragment(requireContext(), edit_chat)
                fastAnswerDialog.show(childFragmentManager, FastAnswerDialog::class.java.name)
            }
            // Cancelling a recording clears the field, rechecks the send icon and unregisters this
            // click so a second tap does nothing until the next recording starts.
            R.id.txt_cancel_voice_record -> {
                edit_chat.text?.clear()
                tryToUpdateButtonSendImage()
                sendMessagePresenter.cancelVoiceRecord()
                txt_cancel_voice_record.setOnClickListener(null)
            }
            R.id.btn_location -> {
                // Requires at least one back stack entry; when the top entry is already
                // LocationFragment, a second copy is not added on top of it.
                val backStackEntry = activity!!.supportFragmentManager.getBackStackEntryAt(activity!!.supportFragmentManager.backStackEntryCount - 1)
                if(!backStackEntry.name.equals(LocationFragment::class.java.name)) {
                    val locationFragment = LocationFragment.newInstance()
                    activity!!.supportFragmentManager.beginTransaction()
                        .add(R.id.main_content, locationFragment, LocationFragment::class.java.name)
                        .addToBackStack(LocationFragment::class.java.name)
                        .commit()
                }
            }
            else -> {
                sendMessagePresenter.clickOnMenuButton(item.id)
            }
        }
    }

    /**
     * Request codes 1 and 2 match the photo and video intents started by requestCamera; the
     * capture was written to the path held in SendMessagePresenter.absolutPathToMediaCamera and is
     * both previewed and registered with the gallery.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val file = File(SendMessagePresenter.absolutPathToMediaCamera)
            sendMessagePresenter.showMediaPreviewDialog(file, false)
            addMediaToGallery(false, file)
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val file = File(SendMessagePresenter.absolutPathToMediaCamera)
            sendMessagePresenter.showMediaPreviewDialog(file, true)
            addMediaToGallery(true, file)
        }
    }

    override fun onChangedText(spanModel: ImageEditTextNew.SpanModel, pos: Int, touchPosition: Point) {
        val pictures = ArrayList<HintModelUI>()
        for (i in 0 until spanModel.imageSpans.size) {
            for (j in 0 until spanModel.imageSpans[i].pictures.size) {
                val pictureUI = pictures.firstOrNull {
                    it.picture.id == spanModel.imageSpans[i].pictures[j].id
                }
                if (pictureUI == null) {
                    pictures.add(HintModelUI(spanModel.imageSpans[i].pictures[j], pos, i, j))
                }
            }
        }
    }

    override fun onCancel() {
        hintStickerWindow?.dismiss()
    }

    /**
     * Skipped while disableInputText is set, which startVoiceRecord does during recording;
     * otherwise every edit triggers URL detection, a typing event and a debounced icon update.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!edit_chat.disableInputText) {
            sendMessagePresenter.tryToFindUrl(s.toString())
            sendMessagePresenter.onSendChatEvent(ChatUserEvent.EVENT_TYPING)
            tryToUpdateButtonSendImage()
        }
    }

    /**
     * On btn_send in voice mode, ACTION_DOWN checks permissions and, if they allow, schedules
     * recording to start after 300ms; ACTION_UP cancels that pending start, so a shorter tap never
     * records, and stops a recording that did start.
     */
    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        var consume = false
        when (p0!!.id) {
            R.id.btn_send -> {
                when {
                    p1!!.action == MotionEvent.ACTION_DOWN -> {
                        if (sendMessagePresenter.voiceRecordModeEnable) {
                            if (ActivityCompat.checkSelfPermission(activity!!,
                                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            ) {
                                // permissionCheck is false when the SDK is above 29 or storage
                                // write is granted, and only then is recording scheduled;
                                // otherwise storage permission is requested.
                                val permissionCheck = !(Build.VERSION.SDK_INT > 29
                                        || ActivityCompat.checkSelfPermission(
                                    requireActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED)

                                if (!permissionCheck) {
                                    handler.removeCallbacks(beginRecordVoice)
                                    handler.postDelayed(beginRecordVoice, 300)
                                } else {
                                    ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_VOICE_RECORD)
                                }
                            } else {
                                ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_VOICE_RECORD)
                            }

                        }
                    }
                    // Returning true here after stopping a recording keeps the button's own touch
                    // handling from running, so the release does not also count as a send click.
                    p1.action == MotionEvent.ACTION_UP -> {
                        handler.removeCallbacks(beginRecordVoice)
                        if(sendIsTouched) {
                            sendIsTouched = false
                            sendMessagePresenter.startVoiceRecord(false)
                            consume = true
                            btn_send.isPressed = false
                        }
                    }
                    else -> consume = false
                }
            }

            R.id.edit_chat -> {
                when {
                    // Touching the field asks the presenter to show the keyboard; the touch itself
                    // is not consumed.
                    p1?.action == MotionEvent.ACTION_DOWN -> sendMessagePresenter.showKeyboard(true)
                }
            }
        }

        return consume
    }

    override fun onFrameSelect(frameIndex: Int, active: Boolean) {
        sendMessagePresenter.setFrameButtonState(frameIndex, active)
    }

    override fun onSoundSelect(soundIndex: Int, active: Boolean) {
        sendMessagePresenter.setSoundButtonsStates(soundIndex, active)
    }

    override fun onFavoriteSelect(word: String, pictureId: Int) {
        edit_chat.insertTextImage(pictureId)
    }

    override fun onReplyMessageCancel() {
        sendMessagePresenter.hideReplyMessage()
        sendMessagePresenter.hideEditMessage()
    }

    /**
     * Shows the preview only if the height left above the input bar and keyboard exceeds the
     * preview's height. For example, display 2000px, status bar 60, bar 300, keyboard 800: 2000 -
     * 60 - 300 - 800 = 840, so a 400px preview fits.
     */
    override fun showLinkPreview(show: Boolean, preloadUrl: String?, meta: WebLinkPasreHelper.WebLinkMeta?) {
        val h = ScreenUtil.getDisplayHeight(activity!!) - AndroidUtil.getStatusBarHeight(activity)
        val fullHeight = h - linear_container.height

        if (fullHeight - sendMessagePresenter.getKeyboardHeight > content_link_preview.viewHeight) {
            // A non-null preloadUrl wins and shows the loading state; full content needs show plus
            // metadata, and anything else hides the preview.
            if (preloadUrl != null) {
                content_link_preview.fillWebLinkPreload(preloadUrl)
            } else if (show && meta != null) {
                content_link_preview.fillWebLinkContent(meta)
            } else {
                content_link_preview.hide()
            }
        } else {
            content_link_preview.hide()
        }
    }

    override fun clearEditTextField() {
        edit_chat.release()
    }

    /**
     * Restores a saved draft and moves the cursor after it.
     */
    override fun onDraft(draft: DraftUI?) {
        edit_chat?.setDraft(draft!!)
        edit_chat?.setSelection(edit_chat.text!!.length)
    }

    /**
     * Photo uses request code 1 and video request code 2, both writing to the given uri;
     * onActivityResult relies on these numbers. Without camera permission it only requests the
     * permission and starts nothing.
     */
    override fun requestCamera(isPhoto: Boolean, uri: Uri?) {
        val permissionCheck = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (isPhoto) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(intent, 1)
            } else {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(intent, 2)
            }
        } else {
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA), REQUEST_VOICE_RECORD)
        }
    }

    override fun onRequestImage(word: String) {

    }

    /**
     * Copies the word's pictures into a fresh list before passing them to the field; a word
     * without pictures is passed with null.
     */
    override fun onFoundWord(word: WordUI?) {
        if (word?.pictures != null) {
            val list = ArrayList<PictureUI>(word.pictures.size)
            for (pictureUI in word.pictures) {
                list.add(pictureUI)
            }
            edit_chat.onReceiveImageUrls(word.rawWord, list)
        } else {
            edit_chat.onReceiveImageUrls(word!!.rawWord, null)
        }
    }

    // Voice record

    override fun startVoiceRecord(withoutAnimation: Boolean, start: Boolean) {
        // Stores the new state and cancels a running transition first, which fires the first
        // step's cancel listener and hides the record panel.
        voiceRecord = start
        if (changeToVoiceRecord.isRunning) changeToVoiceRecord.cancel()
        if (start) {
            txt_cancel_voice_record.setOnClickListener(this)
            onEvent?.onVoiceRecordBegin()
        }

        changeToVoiceRecord = AnimatorSet()
        val animatorSetFirstStep = AnimatorSet()
        val animatorSetSecondStep = AnimatorSet()
        val animatorSetThirdStep = AnimatorSet()
        val animatorSetForthStep = AnimatorSet()

        // Text input is blocked for the whole recording, which also silences onTextChanged.
        edit_chat.disableInputText = start
        if (start) {
            // Start: the field, and in landscape also linear_menu, slide down 80dp together; then
            // the cancel label slides in from the right edge and the timer from the left.
            animatorSetFirstStep.play(ObjectAnimator.ofFloat(edit_chat, View.TRANSLATION_Y, toPx(80).toFloat()))

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                animatorSetThirdStep.play(ObjectAnimator.ofFloat(linear_menu, View.TRANSLATION_Y, toPx(80).toFloat()))
            }

            // The record panel appears only after the field has moved out; with withoutAnimation
            // the panel is shown without starting the blink.
            animatorSetFirstStep.addListener(object : AnimationListener() {
                override fun onAnimationEnd(animator: Animator) {
                    if (!withoutAnimation) {
                        beginRecordAnimation()
                    } else {
                        content_voice_record?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                    stopRecordAnimation()
                }
            })

            animatorSetForthStep.play(ObjectAnimator.ofFloat(txt_cancel_voice_record, View.TRANSLATION_X, ScreenUtil.getDisplayWidth(activity!!).toFloat(), 0f))
                .with(ObjectAnimator.ofFloat(content_timer, View.TRANSLATION_X, -ScreenUtil.getDisplayWidth(activity!!).toFloat(), 0f))

            animatorSetSecondStep.playTogether(animatorSetFirstStep, animatorSetThirdStep)
            changeToVoiceRecord.playSequentially(animatorSetSecondStep, animatorSetForthStep)

        } else {
            // Stop runs the steps in reverse: the cancel label and timer slide off screen first,
            // the panel is hidden when that ends, then the field and menu return to 0.
            animatorSetForthStep.play(ObjectAnimator.ofFloat(txt_cancel_voice_record, View.TRANSLATION_X, ScreenUtil.getDisplayWidth(activity!!).toFloat()))
                .with(ObjectAnimator.ofFloat(content_timer, View.TRANSLATION_X, -ScreenUtil.getDisplayWidth(activity!!).toFloat()))

            animatorSetForthStep.addListener(object : AnimationListener() {
                override fun onAnimationEnd(animator: Animator) {
                    stopRecordAnimation()
                }
            })

            animatorSetFirstStep.play(ObjectAnimator.ofFloat(edit_chat, View.TRANSLATION_Y, 0f))
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                animatorSetThirdStep.play(ObjectAnimator.ofFloat(linear_menu, View.TRANSLATION_Y, 0f))
            }

            animatorSetSecondStep.playTogether(animatorSetFirstStep, animatorSetThirdStep)
            changeToVoiceRecord.playSequentially(animatorSetForthStep, animatorSetSecondStep)
        }

        // AnimatorSet duration applies to every child, so each step takes 150ms, or 0 to jump
        // straight to the final state.
        changeToVoiceRecord.duration = (if (withoutAnimation) 0 else 150 ).toLong()
        changeToVoiceRecord.start()
    }

    override fun showProgressDialog(show: Boolean, msg: String?) {
        if (show) {
            showDialog(msg!!)
        } else {
            hideDialog()
        }
    }

    /**
     * time is the elapsed record time in milliseconds, shown as minutes:seconds.
     */
    override fun onRecordTime(time: Long) {
        // DateUtils takes seconds, so 75000ms becomes 75s and shows as "01:15".
        txt_time.text = DateUtils.formatElapsedTime(time / 1000)
    }

    override fun endVoiceRecord() {
        onEvent?.onVoiceRecordStop()
    }

    // Menu
    override fun changeMenuButtonsState(buttonStates: HashMap<Int, SendMessagePresenter.MenuButtonStateUI>?) {
        for (entry in buttonStates!!.entries) {
            when(entry.key) {
                R.id.btn_location -> {
                    if (entry.value.checked) {
                        btn_location.setImageResource(R.drawable.ic_location_active)
                    } else {
                        btn_location.setImageResource(R.drawable.ic_location)
                    }
                }
                R.id.btn_attach_text -> {
                    if (entry.value.checked) {
                        btn_attach_text.setImageResource(R.drawable.ic_attach_text_active)
                    } else {
                        btn_attach_text.setImageResource(R.drawable.ic_attach_text)
                    }
                }
                R.id.btn_attach_doc -> {
                    if (entry.value.checked) {
                        btn_attach_doc.setImageResource(R.drawable.ic_path_active)
                    } else {
                        btn_attach_doc.setImageResource(R.drawable.ic_path)
                    }
                }
                R.id.btn_photo -> {
                    if (entry.value.checked) {
                        btn_photo.setImageResource(R.drawable.ic_camera_active)
                    } else {
                        btn_photo.setImageResource(R.drawable.ic_camera_inactive)
                    }
                }
                R.id.btn_video -> {
                    if (entry.value.checked) {
                        btn_video.setImageResource(R.drawable.ic_video_camera_active)
                    } else {
                        btn_video.setImageResource(R.drawable.ic_video_camera_inactive)
                    }
                }
            }
        }
    }

    /**
     * btn_send.tag remembers the last mode applied; a repeat call with the same mode returns early
     * so the icon does not animate again.
     */
    override fun changeVoiceRecordMode(voiceRecordMode: Boolean) {
        if (btn_send!!.tag != null && btn_send!!.tag as Boolean == voiceRecordMode) {
            return
        }

        // After a 100ms delay the button shrinks to zero around its centre in 60ms, the icon is
        // swapped when it ends, and a second 60ms scale grows it back from 0.1; fillAfter keeps
        // each end state.
        val firstStepAnimation = ScaleAnimation(
                1.0f, 0.0f,
                1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        firstStepAnimation.startOffset = 100
        firstStepAnimation.duration = 60
        firstStepAnimation.fillAfter = true

        val secondStepAnimation = ScaleAnimation(
                0.1f, 1.0f,
                0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        secondStepAnimation.duration = 60
        secondStepAnimation.fillAfter = true

        firstStepAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (voiceRecordMode) {
                    btn_send?.setImageResource(R.drawable.ic_microphone)
                } else {
                    btn_send?.setImageResource(R.drawable.ic_send_arrow)
                }
                btn_send?.startAnimation(secondStepAnimation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })

        btn_send.startAnimation(firstStepAnimation)
        btn_send!!.tag = voiceRecordMode
    }

    /**
     * Reply and edit share content_reply; reply fills it or hides it, leaving visibility to that
     * view.
     */
    override fun showReplyMessage(show: Boolean, replyIndent: Boolean, messageUI: MessageUI?) {
        if (show && messageUI != null) {
            content_reply.fillReplyMessage(messageUI)
        } else {
            content_reply.hide()
        }
    }

    /**
     * Unlike reply, edit sets visibility directly on content_reply.
     */
    override fun showEditMessage(show: Boolean, messageUI: MessageUI?) {
        if (show && messageUI != null) {
            content_reply.fillEditMessage(messageUI)
            content_reply.visibility = View.VISIBLE
        } else {
            content_reply.visibility = View.GONE
        }
    }

    /**
     * Records the menu state for the back key; on show the menu is anchored below R.id.content
     * before it becomes visible.
     */
    override fun showKeyboardLayout(show: Boolean) {
        openKeyboardLayout = show
        if (show) {
            if (layout_attachment_menu.visibility != View.VISIBLE) {
                if (layout_attachment_menu?.layoutParams != null) {
                    val layoutParams = (layout_attachment_menu?.layoutParams) as RelativeLayout.LayoutParams?
                    layoutParams?.addRule(
                        RelativeLayout.BELOW, R.id.content)
                    layout_attachment_menu?.layoutParams = layoutParams
                }
                layout_attachment_menu.visibility = View.VISIBLE
            }
        } else {
            if (layout_attachment_menu.visibility != View.GONE) {
                layout_attachment_menu.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a full-screen dialog in code: a black frame, a 42dp white title bar with back arrow,
     * title and compression switch, the media filling the rest below the bar, and a send button at
     * the bottom right.
     */
    override fun showMediaPreviewDialog(show: Boolean, file: File?, isVideo: Boolean) {
        if (!show) return

        val alertDialog = AlertDialog.Builder(requireContext(), android.R.style.Theme_Material_Light_NoActionBar)
        alertDialog.setCancelable(false)

        val mLayout = FrameLayout(requireContext())

        val photoLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mLayout.layoutParams = photoLayoutParams
        mLayout.setBackgroundColor(0xff000000.toInt())

        val mTitleContainer = FrameLayout(requireContext())
        val containerHeight = toPx(42)
        mTitleContainer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, containerHeight)
        mTitleContainer.setBackgroundColor(0xffffffff.toInt())

        val backButton = ImageView(requireContext())
        val arrowSize = toPx(24)
        val backButtonParams = FrameLayout.LayoutParams(arrowSize, arrowSize)
        backButtonParams.marginStart = toPx(16)
        backButtonParams.gravity = Gravity.CENTER_VERTICAL
        backButton.layoutParams = backButtonParams
        backButton.setImageResource(R.drawable.ic_arrow_left)
        mTitleContainer.addView(backButton)

        val mTitleTextView = TextView(requireContext())
        mTitleTextView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = toPx(52)
            marginEnd = toPx(58)
            gravity = Gravity.CENTER_VERTICAL
        }

        mTitleTextView.setLines(1)
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END)
        mTitleTextView.setText(LocaleController().getStringInternal("txt_send_with_compression", R.string.txt_send_with_compression))
        mTitleContainer.addView(mTitleTextView)

        val switchCompression = SwitchCompat(requireContext())
        val mSwitchCompressionParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mSwitchCompressionParams.marginEnd = toPx(16)
        mSwitchCompressionParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        switchCompression.layoutParams = mSwitchCompressionParams
        // Compression defaults to on; the send action turns the switch into true or null.
        switchCompression.isChecked = true
        mTitleContainer.addView(switchCompression)

        mLayout.addView(mTitleContainer)

        val imageView: ImageView
        // Photos get a PhotoView, which supports zoom; videos get a plain ImageView.
        if (!isVideo) {
            imageView =  PhotoView(requireContext())
        } else {
            imageView = ImageView(requireContext())
        }

        // Image height is display height minus the 42dp bar, and the top margin of the same 42dp
        // keeps it from sitting under the bar.
        val mImageViewParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            ScreenUtil.getDisplayHeight(requireContext()) - mTitleContainer.layoutParams.height)
        mImageViewParams.topMargin = mTitleContainer.layoutParams.height
        imageView.layoutParams = mImageViewParams
        mLayout.addView(imageView)

        // No disk cache, because the file is a fresh capture at a reused path, so a cached copy
        // could show an earlier capture.
        val options = RequestOptions()
            .error(R.drawable.ic_error_photo)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transform(
                CenterInsideMatrixTransformation())

        Glide.with(requireContext().applicationContext)
            .setDefaultRequestOptions(options)
            .load(Uri.fromFile(file).toString())
            .into(imageView)

        val sendButton = FloatingActionButton(requireContext())
        val mSendButtonParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        mSendButtonParams.gravity = Gravity.BOTTOM or Gravity.END
        mSendButtonParams.marginEnd = toPx(16)
        mSendButtonParams.bottomMargin = toPx(16)
        sendButton.layoutParams = mSendButtonParams
        sendButton.size = FloatingActionButton.SIZE_NORMAL
        sendButton.setImageResource(R.drawable.ic_send)
        sendButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
        sendButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.fill_blue))
        mLayout.addView(sendButton)

        alertDialog.setView(mLayout)
        val alert = alertDialog.create()
        alert.show()

        backButton.setOnClickListener { alert.dismiss() }
        // Sends a one-item list holding the file URI; compression is true when the switch is on
        // and null when off, and the dialog is closed afterwards.
        sendButton.setOnClickListener {
            val listUri = ArrayList<String>()
            listUri.add(Uri.fromFile(file).toString())
            val imageCompression = if (switchCompression.isChecked) true else null

            if (isVideo) {
                sendMessagePresenter.prepareVideoMessageAndSend(listUri, imageCompression)
            } else {
                sendMessagePresenter.preparePhotoMessageAndSend(listUri, imageCompression)
            }
            alert.dismiss()
        }

        // Both cancel and dismiss notify the presenter, so closing by send, back arrow or system
        // back all clear the presenter's dialog state.
        alert.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface) {
                sendMessagePresenter.hideMediaPreviewDialog()
            }
        })
        alert.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                sendMessagePresenter.hideMediaPreviewDialog()
            }
        })
    }

    /**
     * Returns when the request matches the measured state; otherwise it cancels both retry
     * runnables so an open and a hide never loop against each other, then posts the one needed.
     */
    override fun showKeyboard(show: Boolean) {
        if (show == keyboardOpenStatus) return
        handler.removeCallbacks(hideKeyboardRunnable)
        handler.removeCallbacks(openKeyboardRunnable)
        if (!show) {
            AndroidUtil.hideKeyboard(activity)
            handler.post(hideKeyboardRunnable)
        } else {
            handler.post(openKeyboardRunnable)
        }
    }

    /**
     * Opening reports keyboard height plus the input bar height; for example 800 + 120 asks the
     * host for a 920px fake keyboard view. Closing is posted to layout_attachment_menu, which runs
     * it on a later UI-thread pass, with keyboard height alone.
     */
    override fun handleFakeLayout(show: Boolean) {
        if (show) {
            val fakeLayoutHeight = keyboardHeight + content.height
            onEvent?.handleFakeKeyboardView(show, fakeLayoutHeight)
        } else {
            layout_attachment_menu.post(object : Runnable{
                override fun run() {
                    onEvent?.handleFakeKeyboardView(false, keyboardHeight)
                }
            })
        }
    }

    /**
     * Callbacks to the hosting screen; every call uses onEvent?. so nothing is sent after
     * onDestroyView clears it.
     */
    interface OnEvent {
        fun onShowMediaAdditional(show: Boolean)
        fun onOpenMap()
        fun hideAboveKeyboardView()
        fun onVoiceRecordBegin()
        fun onVoiceRecordStop()
        fun handleFakeKeyboardView(show: Boolean, height: Int)
        fun changeKeyBoardState()
    }

    override fun clearCheckedMedia() {

    }

    /**
     * Waits for the keyboard to close, polling every 50ms, before swapping the attachment
     * container so the fragment does not animate in under the keyboard. A new fragment is added to
     * the back stack; a reused one only replaces the container.
     */
    private inner class KeyboardMenuHandler(val fragmentManager: FragmentManager, val attachmentFragment: Fragment?, val fragment: Fragment?, val tag: String) : Runnable {
        override fun run() {
            // Removing itself first keeps at most one copy queued, even when run is called
            // directly.
            handler.removeCallbacks(this)
            if (!keyboardOpenStatus) {
                if (fragment == null) {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_up, R.animator.exit_fade_out).replace(R.id.container, attachmentFragment!!, tag).addToBackStack(tag).commitAllowingStateLoss()
                } else {
                    fragmentManager.beginTransaction().setCustomAnimations(R.animator.enter_up, R.animator.exit_fade_out).replace(R.id.container, fragment, tag).commitAllowingStateLoss()
                }
            } else {
                handler.postDelayed(this, 50)
            }
        }
    }

    /**
     * Tag is the attachment class name plus "_" and the type; a fragment already under that tag is
     * reused, and whichever fragment is used gets this class as click listener. A previously
     * pending handler is cancelled so only the latest request runs.
     */
    override fun onAddAttachmentFragment(attachmentFragment: Fragment?, type: Int) {
        val tag = attachmentFragment?.javaClass?.name.plus("_").plus(type)
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            if (fragment is MessageAttachmentFragment) {
                fragment.onAttachmentClickListener = this
            }
        } else {
            if (attachmentFragment != null && attachmentFragment is MessageAttachmentFragment) {
                attachmentFragment.onAttachmentClickListener = this
            }
        }
        handler.removeCallbacks(keyboardMenuHandler)
        keyboardMenuHandler = KeyboardMenuHandler(childFragmentManager, attachmentFragment, fragment, tag)
        handler.post(keyboardMenuHandler)
    }

    override fun goToTheStickerShop(productUI: ProductUI?) {

    }

    /**
     * The presenter supplies a stored height, which is then applied to the attachment menu.
     */
    override fun initKeyboardHeight(height: Int) {
        keyboardHeight = height
        initKeyboardLayout()
    }

    /**
     * Both public entry points ignore calls made before Moxy has injected the presenter.
     */
    fun replyMessage(messageUI: MessageUI) {
        if (::sendMessagePresenter.isInitialized) {
            sendMessagePresenter.showReplyMessage(messageUI)
        }
    }

    fun editMessage(messageUI: MessageUI) {
        if (::sendMessagePresenter.isInitialized) {
            sendMessagePresenter.showEditMessage(messageUI)
        }
    }

    override fun setReplyIndent(replyIndent: Boolean) {
        // Reply banner start margin is 46dp when replyIndent is true, otherwise 8dp.
        val replyIndent = if(replyIndent) toPx(46) else toPx(8)
        (content_reply.layoutParams as RelativeLayout.LayoutParams).marginStart = replyIndent
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onInputText() {

    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {

    }

    /**
     * Shows the record panel and makes img_record follow the shared animator, so its alpha pulses
     * 0 to 1 and back every 400ms.
     */
    private fun beginRecordAnimation() {
        content_voice_record?.visibility = View.VISIBLE

        recordAnimator.addUpdateListener { animator ->
            img_record?.alpha = animator.animatedFraction
        }
    }

    /**
     * Hides the panel and removes every update listener on the shared animator.
     */
    private fun stopRecordAnimation() {
        content_voice_record?.visibility = View.GONE

        recordAnimator.removeAllUpdateListeners()
    }

    override fun checkTextIsEmpty() {
        tryToUpdateButtonSendImage()
    }

    /**
     * Only acts while resumed, so calls made after onPause or before onResume are ignored.
     */
    fun hideKeyboard() {
        if (isResumed) {
            sendMessagePresenter.hideTypingLayout()
        }
    }

    /**
     * Makes the attachment menu as tall as the keyboard so it can take the keyboard's place. It
     * returns early for a height of 0 or one already equal to the menu height, so the presenter
     * only saves real changes, stored with the current orientation.
     */
    private fun initKeyboardLayout() {
        if (keyboardHeight == 0) {
            return
        }

        if (layout_attachment_menu != null) {
            val layoutParams = layout_attachment_menu.layoutParams
            if (layoutParams != null) {
                if (keyboardHeight == layoutParams.height) return
            }
        }
        lastValidKeyboardheight = keyboardHeight
        sendMessagePresenter.saveKeyboardHeight(lastValidKeyboardheight, resources.configuration.orientation)

        if (layout_attachment_menu != null) {
            val layoutParams = layout_attachment_menu.layoutParams
            if (layoutParams != null) {
                layoutParams.height = keyboardHeight
            }
        }

        if (layout_attachment_menu?.layoutParams != null) {
            val layoutParams = (layout_attachment_menu?.layoutParams) as RelativeLayout.LayoutParams?
            layoutParams?.addRule(RelativeLayout.BELOW, R.id.content)
            layout_attachment_menu?.layoutParams = layoutParams
        }
    }

    /**
     * Keeps retrying every 100ms while the keyboard is not detected as open and the fragment is
     * resumed; clearing and requesting focus each time gets the input method to attach to the
     * field.
     */
    private val openKeyboardRunnable: Runnable = object : Runnable {
        override fun run() {
            if (edit_chat != null) {
                edit_chat?.clearFocus()
                edit_chat?.requestFocus()
                AndroidUtil.showKeyboard(edit_chat)
                handler.removeCallbacks(this)
                if (!keyboardOpenStatus && isResumed) {
                    handler.postDelayed(this, 100)
                }
            }
        }
    }
    /**
     * Mirror of the open loop: hides again every 100ms until the layout listener reports the
     * keyboard closed.
     */
    private val hideKeyboardRunnable: Runnable = object : Runnable {
        override fun run() {
            if (activity != null) {
                AndroidUtil.hideKeyboardInFragment(activity, edit_chat)
                handler.removeCallbacks(this)
                if (keyboardOpenStatus) {
                    handler.postDelayed(this, 100)
                }
            }
        }
    }

    /**
     * isEmpty is true only when the field exists and has zero characters; a missing field counts
     * as not empty.
     */
    private val changeSendMessageIconRunnable: Runnable = object : Runnable {
        override fun run() {
            val isEmpty = edit_chat != null && edit_chat!!.text != null && edit_chat!!.text!!.length == 0
            sendMessagePresenter.tryToUpdateSendMessageMode(isEmpty)
        }
    }

    /**
     * Debounces icon updates: each call restarts a 60ms wait, so a burst of keystrokes produces
     * one presenter update.
     */
    private fun tryToUpdateButtonSendImage() {
        handler.removeCallbacks(changeSendMessageIconRunnable)
        handler.postDelayed(changeSendMessageIconRunnable, 60)
    }

    /**
     * Posted 300ms after press; setting sendIsTouched tells ACTION_UP that a recording is in
     * progress and needs stopping.
     */
    private val beginRecordVoice: Runnable = object : Runnable {
        override fun run() {
            sendIsTouched = true
            sendMessagePresenter.startVoiceRecord(true)
        }
    }

    /**
     * Last scheduled attachment swap, kept so a newer request or onDestroyView can cancel it.
     */
    private var keyboardMenuHandler: KeyboardMenuHandler? = null

    private fun addMediaToGallery(isVideo: Boolean, file: File) {
        PhoneUtils.addMediaToGallery(activity!!, isVideo, file)
    }

    // Treats a large gap between the screen height and the visible frame as an open keyboard
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
            // Example: screen 2000px and visible frame bottom 1200 give 800px, above 150dp (450px
            // at 3x density), so the keyboard counts as open and its height becomes 800.
            val keyboardHeight = mScreenSize - r.bottom
            val isOpen = keyboardOpenStatus

            if (keyboardHeight > toPx(150)) {
                keyboardOpenStatus = true
                this@SendMessageFragment.keyboardHeight = keyboardHeight
                initKeyboardLayout()
            } else
                keyboardOpenStatus = false

            // The host hears only about transitions, not every layout pass.
            if (isOpen != keyboardOpenStatus) {
                onEvent?.changeKeyBoardState()
            }

            // If the keyboard is up for another field while the attachment menu is shown, the menu
            // is closed so both are not stacked.
            if (keyboardOpenStatus && !edit_chat!!.isFocused && sendMessagePresenter.showKeyboardLayout) {
                sendMessagePresenter.hideKeyboardLayout()
            }
        }
    }

    companion object {

        private const val BUNDLE_KEY_CHAT = "BUNDLE_KEY_CHAT_ID"
        private const val BUNDLE_KEY_CHAT_TYPE = "BUNDLE_KEY_CHAT_TYPE"
        private const val BUNDLE_KEY_REPLY_INDENT = "BUNDLE_KEY_REPLY_INDENT"

        /**
         * Shared by all instances and started once when the class is first used; it repeats
         * forever from 0 to 1 and back in 400ms steps, and fragments only add and remove update
         * listeners.
         */
        @JvmStatic
        val recordAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 400
            start()
        }

        /**
         * Puts the three arguments that provideSendMessagePresenter requires; building the
         * fragment any other way makes presenter creation throw.
         */
        fun newInstance(
            chatId: String,
            chatType: ChatType,
            replyIndent: Boolean
        ): SendMessageFragment {
            return SendMessageFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_KEY_CHAT_TYPE, chatType)
                    putString(BUNDLE_KEY_CHAT, chatId)
                    putBoolean(BUNDLE_KEY_REPLY_INDENT, replyIndent)
                }
            }
        }

        private const val REQUEST_CAMERA = 302
        private const val REQUEST_STORAGE = 304
        private const val REQUEST_VOICE_RECORD = 301
    }
}

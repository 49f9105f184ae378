/*
 * Hosts the main screen: it picks a phone or two-pane tablet layout, asks for runtime permissions
 * after a delay, and serves as the MainView of MainPresenter, which it drives from lifecycle
 * callbacks (checkAppUpdate and runRabbit on resume, stopRabbit on pause). When the presenter
 * calls alreadyLogin with true, the incoming intent becomes either an openChat request or a share
 * request, and the navigation fragment is added as the first back-stack entry. The presenter then
 * calls back into the view methods that show the share dialog, chat fragment, update dialog, APK
 * install intent and permission warning. Back handling is split between onBackPressed and
 * onBackStackChanged, which share the fast-dismiss flags and the main-thread handler.
 */
package com.renrilor.temes.tenzormessenager.ui.activities.main

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.NotificationCenter
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ApkUpdate
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.ui.common.baseoperationactivity.BaseOperationAcivity
import com.renrilor.temes.tenzormessenager.ui.dialogfragments.sharemessage.ShareMessageDialog
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.fragments.chat.ChatFragment
import com.renrilor.temes.tenzormessenager.ui.fragments.navigation.NavigationFragment
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlin.math.min

class MainActivity : BaseOperationAcivity(), MainView,
    ActivityCompat.OnRequestPermissionsResultCallback,
    FragmentManager.OnBackStackChangedListener {

    @InjectPresenter
    lateinit var mainPresenter: MainPresenter

    /**
     * Nothing in this class assigns or reads it; it stays null here.
     */
    private var serviceIntent: Intent? = null

    /**
     * While true, a back press with one back-stack entry (the navigation fragment) sends the task
     * to the background instead of popping it.
     */
    private var enableFastDismiss = true
    /**
     * Becomes true once more than one fragment has been stacked. After that, returning to one
     * entry re-enables fast dismiss only after a delay.
     */
    private var enableFastDismissMode = false

    /**
     * Bound to the main looper so the delayed runnables below run on the UI thread and can touch
     * views and fragments.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var login: Boolean = false

    /**
     * Holds the last share dialog found or created by sendShareText or sendShareMedia; it is
     * replaced on every call.
     */
    private var shareMessageDialog: ShareMessageDialog? = null

    /**
     * Kept so showUpdateAppDialog can dismiss an earlier update dialog before it shows a new one.
     */
    private var updateAppDialog: AlertDialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` makes onCreate throw if the application component has not been built yet.
        App.getApplicationComponent()!!.inject(this)

        window.statusBarColor = Color.parseColor("#02072f")

        // Tablets get a two-pane layout, where the second container is pushed to the right of the
        // first one.
        if (AndroidUtil.isTableType(this)) {

            setContentView(R.layout.activity_main_tablet)

            val layout = findViewById<FrameLayout>(R.id.frame_fragment_second_container)
            val layoutParams = layout.layoutParams as FrameLayout.LayoutParams

            // The start margin equals the main_fragment_container_width dimension plus 1.toPx(),
            // so the second pane begins just past the first pane's width.
            layoutParams.marginStart = resources.getDimension(R.dimen.main_fragment_container_width)
                .toInt() + 1.toPx()
        } else {
            setContentView(R.layout.activity_main)
        }


        // Registered here and removed in onDestroy; it feeds onBackStackChanged, which keeps the
        // fast-dismiss flags up to date.
        supportFragmentManager.addOnBackStackChangedListener(this)

        // Asks for permissions 1500 ms after creation rather than right away. onDestroy removes
        // the callback, so it never fires after the activity is gone.
        handler.postDelayed(requestRunnable, 1500)

        // Has an effect only on tablets; addLogo returns early on phones.
        addLogo()
    }

    /**
     * Posted by onBackStackChanged 500 ms after the stack drops back to one entry, so fast dismiss
     * comes back only after that pause.
     */
    private val dismissRunnable = object : Runnable {
        override fun run() {
            enableFastDismiss = true
        }
    }

    /**
     * Wrapped in a Runnable so the same instance can be posted in onCreate and removed in
     * onDestroy.
     */
    private val requestRunnable = object : Runnable {
        override fun run() {
            requestPermissions()
        }
    }

    /**
     * With one entry and fast dismiss on, the app goes to the background. With more entries, the
     * top one is popped. With one entry during the 500 ms pause after leaving a chat, the press
     * does nothing, so quick repeated presses can't minimize the app.
     */
    override fun onBackPressed() {

        val count = supportFragmentManager.backStackEntryCount

        if (enableFastDismiss && supportFragmentManager.backStackEntryCount == 1) {
            moveTaskToBack(true)
            return
        }

        // The default back action runs only when something sits above the navigation fragment; the
        // bottom entry is never popped here.
        if (count > 1) {
            super.onBackPressed()
        }

    }

    /**
     * Worked trace: opening a chat takes the count from 1 to 2, which turns fast-dismiss mode on
     * and fast dismiss off. Popping back to 1 posts dismissRunnable, and 500 ms later fast dismiss
     * is back on. Each change first cancels any pending dismissRunnable, so only the latest
     * transition counts.
     */
    override fun onBackStackChanged() {
        val count = supportFragmentManager.backStackEntryCount
        handler.removeCallbacks(dismissRunnable)

        if (count > 1) {
            enableFastDismissMode = true
            enableFastDismiss = false
        } else if (count == 1 && enableFastDismissMode) {
            handler.postDelayed(dismissRunnable, 500)
        } else if (count == 0) {
            finish()
        }
    }

    /**
     * Runs on every resume, so the update check and runRabbit repeat each time the screen returns
     * to the foreground; onPause stops the latter.
     */
    override fun onResume() {
        mainPresenter.checkAppUpdate()
        mainPresenter.runRabbit()

        super.onResume()
    }

    override fun onPause() {
        mainPresenter.stopRabbit()
        super.onPause()
    }

    /**
     * Removes both pending runnables and the listener so no delayed work or back-stack callback
     * reaches a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(requestRunnable)
        handler.removeCallbacks(dismissRunnable)
        supportFragmentManager.removeOnBackStackChangedListener(this)
    }


    /**
     * Extra keys and the permission request code. REQUEST_READ_STATE ties requestPermissions to
     * the matching branch in onRequestPermissionsResult.
     */
    companion object {
        private const val BUNDLE_KEY_CHAT_ID = "BUNDLE_KEY_CHAT_ID"
        private const val BUNDLE_KEY_SHOW_SETTINGS = "BUNDLE_KEY_SHOW_SETTINGS"
        private const val BUNDLE_KEY_SHARE_MEDIA = "BUNDLE_KEY_SHARE_MEDIA"
        private const val BUNDLE_KEY_SHARE_MEDIA_TYPE = "BUNDLE_KEY_SHARE_MEDIA_TYPE"
        private const val BUNDLE_KEY_SHARE_TEXT = "BUNDLE_KEY_SHARE_TEXT"
        private const val REQUEST_READ_STATE = 5

        /**
         * A null chatId leaves the extra out entirely, which alreadyLogin treats the same as the
         * "empty" marker: no chat is opened.
         */
        fun newIntent(context: Context, chatId: String? = null): Intent {
            val intent = Intent(context, MainActivity::class.java)

            if (chatId != null) {
                intent.putExtra(BUNDLE_KEY_CHAT_ID, chatId)
            }

            return intent
        }

        fun newIntentSettings(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(BUNDLE_KEY_SHOW_SETTINGS, true)

            return intent
        }

        /**
         * Stores the media URI string and its MessageType under separate keys.
         */
        fun newIntentShareMedia(context: Context, type: MessageType, uri: String): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(BUNDLE_KEY_SHARE_MEDIA, uri)
            intent.putExtra(BUNDLE_KEY_SHARE_MEDIA_TYPE, type)

            return intent
        }

        fun newIntentShareText(context: Context, text: String): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(BUNDLE_KEY_SHARE_TEXT, text)

            return intent
        }
    }

    /**
     * Called by the presenter with the login state; when it is false, nothing here runs and no
     * navigation fragment is added.
     */
    override fun alreadyLogin(login: Boolean) {

        if (login) {
            val intent = intent
            val action = intent.action
            val type = intent.type

            // Chooses the chat to open. A missing extra or the literal "empty" gives null; any
            // other id is replaced by NotificationCenter.expectedOpenChatId when that is non-null.
            // Example: an extra of "42" with expectedOpenChatId null opens "42".
            val chatRemoteId = intent.getStringExtra(BUNDLE_KEY_CHAT_ID).let {
                if (it != null && it != "empty") {
                    NotificationCenter.expectedOpenChatId ?: it
                } else {
                    null
                }
            }

            when {
                // An explicit chat id wins over any shared content in the same intent; the share
                // branch is reached only when no chat id was found and the intent carries a MIME
                // type.
                !chatRemoteId.isNullOrEmpty() -> {
                    AndroidUtil.hideKeyboard(this)

                    // Removing the extra from the extras bundle keeps the same chat from being
                    // opened again if this method runs once more with the same intent.
                    intent.extras?.remove(BUNDLE_KEY_CHAT_ID)

                    mainPresenter.openChat(chatRemoteId)
                }
                type != null -> {

                    var sharedText: String? = null

                    if (Intent.ACTION_SEND == action && type.startsWith("text/")) {
                        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                    }

                    val media = arrayListOf<Pair<MessageType, String /*path*/>>()

                    val messageType = when {
                        type.startsWith("image/") -> MessageType.IMAGE
                        type.startsWith("video/") -> MessageType.VIDEO
                        else -> MessageType.DOCUMENT
                    }

                    when (action) {
                        Intent.ACTION_SEND_MULTIPLE -> {
                            // Each stream entry becomes a file path. content: URIs are resolved
                            // through ChatUtils, and a failure becomes null, which mapNotNull
                            // drops. Any other string is kept as-is unless isPrivateFile flags it
                            // as inside the app's data directory.
                            val imageUris = intent.getParcelableArrayListExtra<Parcelable>(
                                Intent.EXTRA_STREAM
                            )?.mapNotNull { multiMedia ->
                                return@mapNotNull if (multiMedia.toString().startsWith("content:")) {
                                    try {
                                        ChatUtils.getAbsPathFromImageOrVideoURI(
                                            this@MainActivity,
                                            Uri.parse(multiMedia.toString())
                                        )
                                    } catch (e: Exception) {
                                        null
                                    }
                                } else {
                                    multiMedia.toString().takeUnless { path -> isPrivateFile(path) }
                                }
                            }

                            // A missing EXTRA_STREAM list leaves media empty, so no share dialog
                            // opens for this action.
                            if (imageUris != null) {

                                for (uri in imageUris) {
                                    val updatedType = ChatUtils.updateMessageType(messageType, uri)

                                    media.add(Pair(updatedType, uri))
                                }
                            }
                        }
                        Intent.ACTION_SEND -> {
                            (intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let {
                                // Same resolution as in the multiple-send branch, but for the
                                // single EXTRA_STREAM URI; a null or rejected path adds nothing.
                                val imageUri = if (it.toString().startsWith("content:")) {
                                    try {
                                        ChatUtils.getAbsPathFromImageOrVideoURI(
                                            this@MainActivity,
                                            Uri.parse(it.toString())
                                        )
                                    } catch (e: Exception) {
                                        null
                                    }

                                } else {
                                    it.toString().takeUnless { path -> isPrivateFile(path) }
                                }

                                if (imageUri != null) {

                                    val updatedType =
                                        ChatUtils.updateMessageType(messageType, imageUri)
                                    media.add(Pair(updatedType, imageUri))
                                }
                            }
                        }
                    }

                    // Text takes priority: when a text share is present, any collected media is
                    // ignored.
                    if (sharedText != null) {
                        AndroidUtil.hideKeyboard(this)

                        mainPresenter.openShareMessageDialog(sharedText)
                    } else if (media.isNotEmpty()) {
                        mainPresenter.openShareMessageDialog(media)
                    }
                }
            }

            // The tag lookup keeps the navigation fragment from being added twice, for example
            // after recreation or a second alreadyLogin call. Adding it to the back stack makes it
            // the single entry that the back-press logic counts.
            val fragmentNavigation =
                supportFragmentManager.findFragmentByTag(NavigationFragment::class.java.name)
            if (fragmentNavigation == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.frame_fragment_container,
                        NavigationFragment.newInstance(), NavigationFragment::class.java.name
                    )
                    .addToBackStack(NavigationFragment::class.java.name).commit()
            }
        }
    }

    /**
     * Reuses a dialog already registered under its class name when one exists; shareText is used
     * only when a new dialog has to be built.
     */
    override fun sendShareText(show: Boolean, shareText: String) {
        shareMessageDialog =
            supportFragmentManager.findFragmentByTag(ShareMessageDialog::class.java.name) as? ShareMessageDialog
        if (shareMessageDialog == null) {
            shareMessageDialog = ShareMessageDialog.newInstanceShareText(shareText)
        }

        // Reassigned on every call, so a dialog restored by the fragment manager still reports
        // dismissal to the presenter. The onShare callback does nothing here.
        shareMessageDialog!!.onShareClickListener = object :
            ShareMessageDialog.OnShareClickListener {
            override fun onShare(chats: List<ChatUI>) {}

            override fun onDismiss() {
                mainPresenter.closeShareMessageDialog()
            }
        }

        // The isAdded check stops a second show of a dialog that is already attached, which would
        // otherwise throw.
        if (show && !shareMessageDialog!!.isAdded) {
            shareMessageDialog!!.show(
                supportFragmentManager,
                ShareMessageDialog::class.java.name
            )
        }
    }

    /**
     * Same flow as sendShareText, but media is used only when a new dialog is created, via
     * newInstance.
     */
    override fun sendShareMedia(show: Boolean, media: ArrayList<Pair<MessageType, String /*path*/>>) {
        shareMessageDialog =
            supportFragmentManager.findFragmentByTag(ShareMessageDialog::class.java.name) as? ShareMessageDialog
        if (shareMessageDialog == null) {
            shareMessageDialog = ShareMessageDialog.newInstance(media)
        }

        shareMessageDialog!!.onShareClickListener = object :
            ShareMessageDialog.OnShareClickListener {
            override fun onShare(chats: List<ChatUI>) {}

            override fun onDismiss() {
                mainPresenter.closeShareMessageDialog()
            }
        }

        if (show && !shareMessageDialog!!.isAdded) {
            shareMessageDialog!!.show(
                supportFragmentManager,
                ShareMessageDialog::class.java.name
            )
        }
    }

    override fun showUpdateAppDialog(update: ApkUpdate) {
        // Any earlier update dialog is dismissed first, so at most one is on screen.
        updateAppDialog?.dismiss()

        updateAppDialog = updateAppDialog(this, update)
        updateAppDialog!!.show()
    }

    /**
     * On API 24 and above, the APK is exposed through FileProvider. The authority is the package
     * name plus a fixed suffix, and it must match the provider declared in the manifest, or
     * getUriForFile throws. Read permission on the URI is granted to the installer.
     */
    override fun showUpdateIntent(path: String) {
        val file = File(path)
        val uri: Uri
        val install: Intent

        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".com.renrilor.temes.tenzormessenager",
                file
            )
            install = Intent(Intent.ACTION_INSTALL_PACKAGE)
            install.data = uri
            install.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            // Below API 24, a plain file URI with the APK MIME type is opened through ACTION_VIEW.
            uri = Uri.fromFile(file)
            install = Intent(Intent.ACTION_VIEW)
            install.setDataAndType(uri, "application/vnd.android.package-archive")
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        startActivity(install)
    }

    override fun openChat(chatUI: ChatUI) {

        // Skips the transaction when the requested chat is already the current one, so repeated
        // requests don't stack duplicate chat fragments.
        if (chatUI.id != NotificationCenter.currentOpenChat) {
            val fragment = ChatFragment.newInstance(chatUI)

            // Each chat adds a back-stack entry, which turns fast-dismiss mode on.
            // commitAllowingStateLoss lets the commit happen even after the activity has saved its
            // state.
            supportFragmentManager.beginTransaction().replace(
                R.id.frame_fragment_second_container,
                fragment, ChatFragment::class.java.name
            )
                .addToBackStack(ChatFragment::class.java.name).commitAllowingStateLoss()
        }
    }

    /**
     * The message shows the list of denied names as printed by List.toString, such as
     * "[android.permission.ACCESS_FINE_LOCATION]". The dialog can't be cancelled, so the user has
     * to press the positive button.
     */
    override fun onPermissionDialog(show: Boolean, notGrantedPerms: List<String>) {
        if (show) {
            val messageId =
                LocaleController().getStringInternal("text_permission_dialog", R.string.text_permission_dialog)

            val builder = android.app.AlertDialog.Builder(this)
                .setMessage("$messageId: $notGrantedPerms ")
                .setCancelable(false)
                .setPositiveButton(
                    LocaleController().getStringInternal("text_yes", R.string.text_yes)
                ) { dialog, _ ->
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this@MainActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) && ActivityCompat.shouldShowRequestPermissionRationale(
                            this@MainActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        requestPermissions()
                    } else {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }

                    dialog.cancel()
                }

            val alert = builder.create()

            // Buttons exist only after the dialog has been shown
            alert.show()

            // Tints the positive button after show, because getButton returns the button only once
            // the dialog has been shown.
            val button = alert?.getButton(DialogInterface.BUTTON_POSITIVE)
            button?.setTextColor(Color.GREEN)
        }
    }

    /**
     * Builds a list of only the permissions that are still missing and sends one request under
     * REQUEST_READ_STATE. Write storage is checked only on SDK 29 and lower, and install packages
     * only on M and higher. If everything is granted, no request is sent.
     */
    private fun requestPermissions() {
        val permissions = arrayListOf<String>()
        val needReadStorage = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        val needWriteStorage =
            Build.VERSION.SDK_INT <= 29 && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        val needLocation = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        val needUpdate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.REQUEST_INSTALL_PACKAGES
                ) != PackageManager.PERMISSION_GRANTED

        if (needReadStorage || needWriteStorage || needUpdate || needLocation) {
            if (needUpdate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES)
            }
            if (needReadStorage) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (needWriteStorage) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (needLocation) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                REQUEST_READ_STATE
            )
        }
    }

    private fun isPrivateFile(path: String): Boolean {
        return runCatching {
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            File(Uri.parse(path).path ?: path).canonicalPath.startsWith(dataDir + File.separator)
        }.getOrDefault(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first denied permission is reported, and REQUEST_INSTALL_PACKAGES is skipped.
        // Example: [INSTALL, READ, LOCATION] with results [denied, granted, denied] gives index 2,
        // so only LOCATION goes into the list. If nothing is denied, false tells the presenter no
        // dialog is needed.
        if (requestCode == REQUEST_READ_STATE) {
            val notGranted = arrayListOf<String>()

            if (grantResults.isNotEmpty()) {
                val index = grantResults.indices.firstOrNull {
                    grantResults[it] != PackageManager.PERMISSION_GRANTED &&
                            permissions[it] != Manifest.permission.REQUEST_INSTALL_PACKAGES
                }

                if (index != null) {
                    notGranted.add(permissions[index])

                    mainPresenter.showPermissionErrorDialog(true, notGranted)
                } else {
                    mainPresenter.showPermissionErrorDialog(false, notGranted)
                }
            } else {
                // Empty grant results are treated as a failure, and the dialog is requested with
                // an empty list.
                mainPresenter.showPermissionErrorDialog(true, notGranted)
            }
        }
    }

    /**
     * A message resource is required when show is true; a null msgRes throws because of the `!!`.
     */
    override fun showProgress(show: Boolean, msgRes: Int?) {
        if (show) {
            showDialog(getString(msgRes!!))
        } else {
            hideDialog()
        }
    }

    /**
     * On tablets only, loads a logo bitmap sized to the second pane's width and the display
     * height, skipping the disk cache, and sets it as that pane's background.
     */
    private fun addLogo() {
        if (!AndroidUtil.isTableType(this)) return

        val width = AndroidUtil.secondFragmentWidth(this)
        val height = ScreenUtil.getDisplayHeight(this)

        val options = RequestOptions()
            .override(width, height)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .priority(Priority.IMMEDIATE)

        // Bound to the application context, so the request isn't tied to this activity's
        // lifecycle; the callback therefore looks up the container again and handles a missing
        // view.
        Glide.with(applicationContext)
            .setDefaultRequestOptions(options)
            .asBitmap()
            .load(R.drawable.ic_tenzor_group)
            .into(object : BaseTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    resources?.let { resources ->

                        val drawable = BitmapDrawable(resources, resource)
                        // The bounds match the requested size, and the drawable is centred in the
                        // container.
                        drawable.setBounds(0, 0, width, height)
                        drawable.gravity = Gravity.CENTER

                        val layout = this@MainActivity
                            .findViewById<FrameLayout>(R.id.frame_fragment_second_container)
                        layout?.background = drawable
                    }
                }

                // Left empty on purpose: Glide takes the size from the override set in the request
                // options.
                override fun getSize(cb: SizeReadyCallback) {}

                override fun removeCallback(cb: SizeReadyCallback) {}
            })
    }

    /**
     * Builds a cancellable dialog around a vertical layout that holds an image and a bold title.
     * Cancel only dismisses it; Update hands off to mainPresenter.updateApp.
     */
    private fun updateAppDialog(context: Context, update: ApkUpdate): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setCancelable(true)

        val frame = LinearLayout(context)
        // Width is the smaller of the screen width minus 32.toPx() and 350.toPx(). For example, if
        // toPx multiplies by 3 on a 1080 px screen, this gives min(984, 1050) = 984.
        frame.layoutParams = ViewGroup.LayoutParams(
            min(ScreenUtil.getDisplayWidth(context) - 32.toPx(), 350.toPx()),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        frame.orientation = LinearLayout.VERTICAL
        frame.gravity = Gravity.CENTER_HORIZONTAL

        val imageSize = 100.toPx()

        val imageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
        layoutParams.topMargin = 18.toPx()
        imageView.layoutParams = layoutParams

        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        Glide.with(applicationContext)
            .setDefaultRequestOptions(options)
            .load(R.drawable.ic_update_application)
            .into(imageView)

        frame.addView(imageView)

        val textView = TextView(context)
        val textViewLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textViewLayoutParams.setMargins(16.toPx(), 16.toPx(), 16.toPx(), 8.toPx())

        textView.layoutParams = textViewLayoutParams
        textView.typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        textView.gravity = Gravity.CENTER
        textView.text = context.getText(R.string.txt_update_app_text)

        frame.addView(textView)

        builder.setNegativeButton(R.string.text_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setPositiveButton(R.string.text_update) { _, _ ->
            mainPresenter.updateApp()
        }

        builder.setView(frame)

        val dialog = builder.create()

        // The button typefaces are set in the show listener, because getButton returns the buttons
        // only after the dialog has been shown.
        dialog.setOnShowListener {
            val typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.typeface = typeface
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.typeface = typeface
        }

        return dialog
    }

}

/*
 * Shows saved quick-answer texts in a bottom sheet and lets the user pick, add or delete one. The
 * sheet is inside a full-screen FrameLayout built in onCreateView, and onViewCreated wires the
 * BottomSheetBehavior, the list and the buttons, so every handler relies on onViewCreated having
 * run. Picking a row sends its name to onFastAnswerListener and closes the dialog. Adding (via the
 * FAB's AlertDialog) and deleting (via a Snackbar action) go to fastAnswerPresenter, which pushes
 * the new list back through updateItems. Sheet states are reported to the presenter, and hiding
 * the sheet resets the presenter and dismisses the dialog.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI
import com.renrilor.temes.tenzormessenager.ui.common.BaseDialogFragment
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomSheetExpandedToolbar
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

/**
 * Acts as the presenter's view through FastAnswerView, and as the adapter's row listener through
 * OnTextClickListener.
 */
class FastAnswerDialog : BaseDialogFragment(), FastAnswerView, FastAnswerAdapter.OnTextClickListener {

    @InjectPresenter
    lateinit var fastAnswerPresenter: FastAnswerPresenter

    /**
     * Built lazily so requireContext() runs only on first use, in initChatListRecycleList, when
     * the fragment is attached; the adapter outlives each view.
     */
    private val fastAnswerAdapter by lazy { FastAnswerAdapter(requireContext()) }

    /**
     * Assigned in onViewCreated; the Back key, img_back and the sheet callback read it, so they
     * work only after that point.
     */
    private lateinit var mBehavior: BottomSheetBehavior<FrameLayout>
    var onFastAnswerListener: OnFastAnswerListener? = null
    private var contentView: View? = null
    /**
     * Held so that a new delete prompt closes the previous one, and so onDestroyView can close any
     * open prompt.
     */
    private var snackbar: Snackbar? = null

    private val mBottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // On hide, the presenter's item state is reset and the list state is stored as
            // collapsed. dismissAllowingStateLoss does not throw if the state was already saved.
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    fastAnswerPresenter.resetItemsState()
                    fastAnswerPresenter.updateItemListState(BottomSheetBehavior.STATE_COLLAPSED)
                    dismissAllowingStateLoss()
                }
            }

            // A separate when, because HIDDEN was handled above and only EXPANDED or COLLAPSED are
            // reported here.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
                    fastAnswerPresenter.updateItemListState(newState)
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Negative offsets (between collapsed and hidden) leave the toolbar unchanged.
            if (slideOffset >= 0) {
                val expandedToolbar = requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar)
                val toolbarHeight = expandedToolbar.layoutParams.height
                // The toolbar expands only over the last toolbarHeight pixels before the top. With
                // a height of 56: top 14 gives 1 - 14/56 = 0.75, top 0 gives 1, and top 56 or more
                // gives 0.
                val normalizedSlide = if (bottomSheet.top < toolbarHeight) {
                    1 - bottomSheet.top.toFloat() / toolbarHeight
                } else {
                    0f
                }
                handleToolbarItems(normalizedSlide)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(context, R.style.MaterialDialogSheet)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The full-screen wrapper shadows the container parameter. Its empty click listener makes
        // it clickable, so taps beside the sheet are consumed and do nothing.
        val container = FrameLayout(requireContext())
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.layoutParams = params
        container.setOnClickListener {  }

        val contentView = inflater.inflate(R.layout.dialog_fast_answer, container, false)
        // The width is the display width, but never more than four times 120.toPx(). Narrow
        // screens use their full width.
        contentView.layoutParams.width = minOf(ScreenUtil.getDisplayWidth(contentView.context), 120.toPx() * 4)
        // Center dialog horizontally
        (contentView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        // Assigns the field from the local of the same name.
        this.contentView = contentView

        container.addView(contentView)
        return container
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The FAB starts hidden and appears after 450 ms. The delayed action looks the view up
        // again with getView()?., so it does nothing if the view is gone by then.
        requireView().findViewById<FloatingActionButton>(R.id.fab_add).hide()
        requireView().findViewById<FloatingActionButton>(R.id.fab_add).postDelayed({
            getView()?.findViewById<FloatingActionButton?>(R.id.fab_add)?.show()
        }, 450)
        // The root must be focusable and focused, or its key listener never receives Back.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Handle "Back" pressing event
        // Hide the bottom sheet
        view.setOnKeyListener { _, keyCode, event ->
            val frameContainer = requireView().findViewById<View>(R.id.frame_container)
            val params: CoordinatorLayout.LayoutParams = frameContainer.getLayoutParams() as CoordinatorLayout.LayoutParams
            // Back is consumed only when frame_container has a behavior. Both key events return
            // true, but only ACTION_UP hides the sheet, and the STATE_HIDDEN callback then
            // dismisses the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && params.behavior != null) {
                if (event.action == KeyEvent.ACTION_UP && mBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                    mBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
                return@setOnKeyListener true
            }
            false
        }
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar).toolbarColor = ContextCompat.getColor(requireContext(), R.color.background_toolbar)
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar).toolbarLineColor = ContextCompat.getColor(requireContext(), R.color.text_main_color)

        requireView().findViewById<TextView>(R.id.txt_title).text = LocaleController().getStringInternal("text_quick_answers", R.string.text_quick_answers)
        mBehavior = BottomSheetBehavior.from(requireView().findViewById<FrameLayout>(R.id.frame_container))
        // Integer math gives at least two thirds of the display height. For a height of 1920 that
        // is 1920*2/3 = 1280, unless the existing peekHeight is larger.
        mBehavior.peekHeight = maxOf(ScreenUtil.getDisplayHeight(requireContext()) * 2/3, mBehavior.peekHeight)
        mBehavior.setBottomSheetCallback(mBottomSheetCallback)
        // Without isHideable, setting STATE_HIDDEN from Back or img_back would not be allowed.
        mBehavior.isHideable = true

        initChatListRecycleList()

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { if (mBehavior.state != BottomSheetBehavior.STATE_HIDDEN) mBehavior.state = BottomSheetBehavior.STATE_HIDDEN }
        requireView().findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            // A new AlertDialog is built on each tap. Button colours are set in the show listener,
            // because getButton returns buttons only once the dialog is shown.
            val dialog = createNewQiuckAnswerDialog(requireContext()).create()

            dialog.setOnShowListener {
                val cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                cancelButton?.setTextColor(ContextCompat.getColor(dialog.context, R.color.fill_blue))
                val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                okButton?.setTextColor(ContextCompat.getColor(dialog.context, R.color.fill_blue))
            }
            dialog.show()
        }
    }

    override fun onDestroyView() {
        snackbar?.dismiss()
        // Detaches the fragment-lifetime adapter from the RecyclerView being destroyed.
        view?.findViewById<RecyclerView>(R.id.recycler_items)?.adapter = null
        super.onDestroyView()
    }

    override fun onContentClick(item: FastTextUI) {
        onFastAnswerListener?.onFastAnswer(item.name)
        dismissAllowingStateLoss()
    }

    /**
     * Nothing is deleted here; the Snackbar action must confirm it first.
     */
    override fun onDelete(item: FastTextUI) {
        tryToDeleteHint(item)
    }

    override fun updateItems(items: List<FastTextUI>) {
        fastAnswerAdapter.updateTexts(items)
    }

    /**
     * Presenter messages are shown through the base class's onError.
     */
    override fun onToast(text: String) {
        onError(text)
    }

    /**
     * slideOffset is exactly 1 only when the sheet top reaches 0, so the back arrow and title show
     * only when the sheet is fully expanded.
     */
    private fun handleToolbarItems(slideOffset: Float) {
        requireView().findViewById<BottomSheetExpandedToolbar>(R.id.expanded_toolbar).expandHeight = slideOffset
        requireView().findViewById<ImageView>(R.id.img_back).visibility = if (slideOffset == 1f) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.txt_title).visibility = if (slideOffset == 1f) View.VISIBLE else View.GONE
    }

    private fun tryToDeleteHint(fastTextUI: FastTextUI) {
        // The item's name is inserted into the localized hint template.
        val text = String.format(LocaleController().getStringInternal("text_delete_quick_answer_hint", R.string.text_delete_quick_answer_hint), fastTextUI.name)
        snackbar?.dismiss()

        snackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
                .setAction(LocaleController().getStringInternal("text_delete", R.string.text_delete)) {
                    // deleteTemplate runs only if the action is tapped; if the Snackbar times out
                    // or is dismissed, the item stays.
                    fastAnswerPresenter.deleteTemplate(fastTextUI) }
                .setActionTextColor(Color.RED)
        snackbar?.show()
    }

    private fun initChatListRecycleList() {
        val mLayoutManager = LinearLayoutManager(activity)
        val mItemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_items).itemAnimator = mItemAnimator
        requireView().findViewById<RecyclerView>(R.id.recycler_items).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_items).setHasFixedSize(true)
        // Scrolling down hides the FAB and scrolling up shows it; dy of 0 changes nothing.
        requireView().findViewById<RecyclerView>(R.id.recycler_items).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    requireView()?.findViewById<FloatingActionButton?>(R.id.fab_add)?.hide()
                } else if (dy < 0) {
                    requireView()?.findViewById<FloatingActionButton?>(R.id.fab_add)?.show()
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        fastAnswerAdapter.apply {
            onTextClickListener = this@FastAnswerDialog
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_items).adapter = fastAnswerAdapter
    }

    /**
     * Returns the builder rather than a dialog, so the caller can create it and attach a show
     * listener. The content is a vertical layout with a title and an EditText, min(display width -
     * 32.toPx(), 350.toPx()) wide.
     */
    fun createNewQiuckAnswerDialog(context: Context): AlertDialog.Builder {
        val alertDialogBuilder = AlertDialog.Builder(context)

        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(minOf(ScreenUtil.getDisplayWidth(context) - 32.toPx(), 350.toPx()), WindowManager.LayoutParams.WRAP_CONTENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL

        val tView = TextView(context)
        val tParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tParams.setMargins(16.toPx(), 16.toPx(), 16.toPx(), 8.toPx())
        tView.layoutParams = tParams
        tView.typeface = Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf")
        tView.setTextColor(Color.BLACK)
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        tView.gravity = Gravity.CENTER
        tView.text = LocaleController().getStringInternal("text_quick_answer", R.string.text_quick_answer)
        linearLayout.addView(tView)

        val editText = EditText(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(16.toPx(), 0, 16.toPx(), 8.toPx())
        editText.layoutParams = params
        editText.setTextColor(ContextCompat.getColor(context, R.color.text_main_color))
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        editText.gravity = Gravity.START
        linearLayout.addView(editText)

        alertDialogBuilder.setView(linearLayout)

        // The empty handler still closes the dialog, which is AlertDialog's default for a button
        // click.
        alertDialogBuilder.setNegativeButton(LocaleController().getStringInternal("text_cancel", R.string.text_cancel)) { _, _ ->
        }

        // The EditText's text is sent to saveTemplateText as typed, even if empty; the presenter
        // decides what to store.
        alertDialogBuilder.setPositiveButton(LocaleController().getStringInternal("text_add_quick_answer_accept_button", R.string.text_add_quick_answer_accept_button)) { dialog, _ ->
            fastAnswerPresenter.saveTemplateText(editText.text.toString())
            dialog.dismiss()
        }
        return alertDialogBuilder
    }

    override fun resetListState() {
    }

    companion object {
        /**
         * The fragment gets an empty arguments Bundle.
         */
        fun newInstance(): FastAnswerDialog {
            val fragment = FastAnswerDialog()

            val bundle = Bundle()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Implemented by the host to receive the chosen answer's name.
     */
    interface OnFastAnswerListener {
        fun onFastAnswer(answer: String)
    }
}

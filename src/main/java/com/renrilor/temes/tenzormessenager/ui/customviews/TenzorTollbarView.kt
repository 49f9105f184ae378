/*
 * Builds a header whose content sits in an inner FrameLayout with only the top corners rounded,
 * showing either a 16.toPx()-high strip or a 56.toPx() search bar. showSearchMenu rebuilds that
 * content from scratch and stores references to the loupe, close icon, title and edit field;
 * setSearchMode then swaps their visibility and shows or hides the keyboard. Taps, the close icon
 * and the back key never switch modes themselves: they call OnSearchListener.onChangeSearchMode,
 * and typed text goes to onSearch on every change. The search views exist only after
 * showSearchMenu(true), so setSearchMode has no effect before that or after showSearchMenu(false).
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

class TenzorTollbarView : FrameLayout {

    /**
     * Fill color for the strip and the search bar; it is read only when those views are created in
     * a constructor or in showSearchMenu, and setting it invalidates this view.
     */
    var containerBackgroundColor = Color.parseColor("#f9f9f9")
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Rounded-top container holding all content; every constructor builds it and showSearchMenu
     * empties and refills it.
     */
    private val baseContainer: FrameLayout
    /**
     * These four references are null until showSearchMenu(true) and are reset to null at the start
     * of each showSearchMenu call, so the safe calls in setSearchMode do nothing while they are
     * null.
     */
    private var imgClose: ImageView? = null
    private var imgSearch: ImageView? = null
    private var textSearch: TextView? = null
    private var edtSearch: AppCompatEditText? = null

    var onSearchListener: OnSearchListener? = null
    /**
     * Extra height in raw pixels added above the 56.toPx() search bar; it is read only in
     * showSearchMenu, so set it before calling that.
     */
    var topMarginSearchMenu: Int = 0

    constructor(context: Context) : super(context) {
        // Anonymous FrameLayout that clips its drawing to a path rounded only at the top.
        baseContainer = object : FrameLayout(context) {

            var path: Path = Path()

            init {
                // A FrameLayout skips onDraw by default; this flag makes the clip in onDraw run.
                setWillNotDraw(false)
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                // The path is rebuilt on every measure pass so it matches the current measured
                // size.
                path = Path()
                val rectF = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two top corners get 8f.toPx() and the bottom stays square.
                path.addRoundRect(rectF, floatArrayOf(8f.toPx(), 8f.toPx(), 8f.toPx(), 8f.toPx(), 0f, 0f, 0f, 0f), Path.Direction.CW)
            }

            override fun onDraw(canvas: Canvas?) {
                // The canvas parameter is nullable here, and the clip is skipped when it is null.
                canvas?.clipPath(path)
                super.onDraw(canvas)
            }
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
        // content.
        baseContainer.layoutParams = LayoutParams(-1, -2)
        // The empty listener makes the container clickable, so taps on it are consumed instead of
        // reaching views behind it.
        baseContainer.setOnClickListener {}
        val topCircle = FrameLayout(context)
        // Default content before showSearchMenu runs: a strip 16.toPx() high in
        // containerBackgroundColor.
        topCircle.layoutParams = LayoutParams(-1, 16.toPx())
        topCircle.background = ColorDrawable(containerBackgroundColor)
        baseContainer.addView(topCircle)
        addView(baseContainer)
    }

    /**
     * Same setup as the one-argument constructor; the four constructors differ only in the
     * superclass call.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        baseContainer = object : FrameLayout(context) {

            var path: Path = Path()

            init {
                setWillNotDraw(false)
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                path = Path()
                val rectF = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                path.addRoundRect(rectF, floatArrayOf(8f.toPx(), 8f.toPx(), 8f.toPx(), 8f.toPx(), 0f, 0f, 0f, 0f), Path.Direction.CW)
            }

            override fun onDraw(canvas: Canvas?) {
                canvas?.clipPath(path)
                super.onDraw(canvas)
            }
        }
        baseContainer.layoutParams = LayoutParams(-1, -2)
        baseContainer.setOnClickListener {}
        val topCircle = FrameLayout(context)
        topCircle.layoutParams = LayoutParams(-1, 16.toPx())
        topCircle.background = ColorDrawable(containerBackgroundColor)
        baseContainer.addView(topCircle)
        addView(baseContainer)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        baseContainer = object : FrameLayout(context) {

            var path: Path = Path()

            init {
                setWillNotDraw(false)
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                path = Path()
                val rectF = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                path.addRoundRect(rectF, floatArrayOf(8f.toPx(), 8f.toPx(), 8f.toPx(), 8f.toPx(), 0f, 0f, 0f, 0f), Path.Direction.CW)
            }

            override fun onDraw(canvas: Canvas?) {
                canvas?.clipPath(path)
                super.onDraw(canvas)
            }
        }
        baseContainer.layoutParams = LayoutParams(-1, -2)
        baseContainer.setOnClickListener {}
        val topCircle = FrameLayout(context)
        topCircle.layoutParams = LayoutParams(-1, 16.toPx())
        topCircle.background = ColorDrawable(containerBackgroundColor)
        baseContainer.addView(topCircle)
        addView(baseContainer)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        baseContainer = object : FrameLayout(context) {

            var path: Path = Path()

            init {
                setWillNotDraw(false)
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                path = Path()
                val rectF = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                path.addRoundRect(rectF, floatArrayOf(8f.toPx(), 8f.toPx(), 8f.toPx(), 8f.toPx(), 0f, 0f, 0f, 0f), Path.Direction.CW)
            }

            override fun onDraw(canvas: Canvas?) {
                canvas?.clipPath(path)
                super.onDraw(canvas)
            }
        }
        baseContainer.layoutParams = LayoutParams(-1, -2)
        baseContainer.setOnClickListener {
        }
        val topCircle = FrameLayout(context)
        topCircle.layoutParams = LayoutParams(-1, 16.toPx())
        topCircle.background = ColorDrawable(containerBackgroundColor)
        baseContainer.addView(topCircle)
        addView(baseContainer)
    }

    /**
     * Shows the edit field and close icon in place of the loupe and title, or the reverse; it
     * relies on showSearchMenu(true) having built those views.
     */
    fun setSearchMode(enable: Boolean) {
        if (enable) {
            imgSearch?.visibility = View.GONE
            imgClose?.visibility = View.VISIBLE
            textSearch?.visibility = View.GONE
            edtSearch?.visibility = View.VISIBLE
            // The field gets focus before showSoftInput so the keyboard opens for it.
            edtSearch?.requestFocus()
            val imgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imgSearch?.visibility = View.VISIBLE
            imgClose?.visibility = View.GONE
            textSearch?.visibility = View.VISIBLE
            edtSearch?.visibility = View.GONE
            // Clearing the text runs the TextWatcher, so the listener receives onSearch with an
            // empty string when search mode ends.
            edtSearch?.setText("")
            edtSearch?.clearFocus()
            val edt = edtSearch
            if (edt != null) {
                AndroidUtil.hideKeyboardInFragment(context, edt)
            }
        }
    }

    /**
     * Discards all current content and view references, then builds either the search bar or the
     * plain strip.
     */
    fun showSearchMenu(show: Boolean) {
        imgClose = null
        imgSearch = null
        textSearch = null
        edtSearch = null
        baseContainer.removeAllViews()
        if (show) {
            // With topMarginSearchMenu = 24, the white container is 56.toPx() + 24 pixels high,
            // and the bar below is pinned to its bottom, leaving a 24-pixel white band on top.
            val containerHeight = 56.toPx() + topMarginSearchMenu
            val searchContainer = FrameLayout(context)
            searchContainer.layoutParams = LayoutParams(-1, containerHeight)
            searchContainer.background = ColorDrawable(Color.WHITE)

            val searchBaseContainer = FrameLayout(context)
            val lParams = LayoutParams(-1, 56.toPx())
            lParams.gravity = Gravity.BOTTOM
            searchBaseContainer.layoutParams = lParams
            searchBaseContainer.background = ColorDrawable(containerBackgroundColor)
            // A tap anywhere on the bar, or on the loupe below, only asks the listener to enter
            // search mode.
            searchBaseContainer.setOnClickListener {
                onSearchListener?.onChangeSearchMode(true)
            }

            val imgLoup = ImageView(context)
            val lParamsLoup = LayoutParams(28.toPx(), 28.toPx())
            lParamsLoup.marginStart = 16.toPx()
            lParamsLoup.gravity = Gravity.CENTER_VERTICAL
            imgLoup.layoutParams = lParamsLoup
            imgLoup.setImageResource(R.drawable.ic_search)
            imgLoup.setColorFilter(Color.parseColor("#0073f7"))
            imgLoup.setOnClickListener {
                onSearchListener?.onChangeSearchMode(true)
            }
            searchBaseContainer.addView(imgLoup)
            this.imgSearch = imgLoup

            val imgCls = ImageView(context)
            val lParamsCls = LayoutParams(28.toPx(), 28.toPx())
            lParamsCls.marginEnd = 16.toPx()
            lParamsCls.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            imgCls.layoutParams = lParamsCls
            imgCls.setImageResource(R.drawable.ic_close)
            imgCls.setColorFilter(Color.BLACK)
            // Hidden until setSearchMode(true).
            imgCls.visibility = View.GONE
            imgCls.setOnClickListener {
                onSearchListener?.onChangeSearchMode(false)
            }
            searchBaseContainer.addView(imgCls)
            this.imgClose = imgCls

            val textCont = TextView(context)
            val lParamsTextCont = LayoutParams(-2, -2)
            // A start margin of 52 clears the loupe: a 16 margin plus a 28 width ends at 44, which
            // leaves an 8 gap.
            lParamsTextCont.marginStart = 52.toPx()
            lParamsTextCont.gravity = Gravity.CENTER_VERTICAL
            textCont.layoutParams = lParamsTextCont
            textCont.typeface = Typeface.createFromAsset(textCont.context.assets, "fonts/SF-Bold.ttf")
            textCont.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            textCont.setTextColor(Color.BLACK)
            textCont.text = LocaleController().getStringInternal("text_search", R.string.text_search)
            searchBaseContainer.addView(textCont)
            this.textSearch = textCont

            val edt = AppCompatEditText(context)
            val lParamsEdt = LayoutParams(-1, -2)
            lParamsEdt.marginStart = 16.toPx()
            // The end margin of 52 leaves room for the close icon, which is 28 wide and 16 from
            // the end; the start margin is 16 because the loupe is hidden while the field shows.
            lParamsEdt.marginEnd = 52.toPx()
            lParamsEdt.gravity = Gravity.CENTER_VERTICAL
            edt.layoutParams = lParamsEdt
            edt.maxLines = 1
            edt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            edt.setTextColor(Color.BLACK)
            edt.hint = LocaleController().getStringInternal("text_search_hint", R.string.text_search_hint)
            edt.visibility = View.GONE
            // These flags keep typing inline in this field instead of in a full-screen extract
            // editor, as the keyboard might otherwise show in landscape.
            edt.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            edt.maxLines = 1
            edt.inputType = InputType.TYPE_CLASS_TEXT
            edt.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
                    // Only the release of the back key is handled: it asks the listener to leave
                    // search mode and consumes the event, while other keys pass through.
                    if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                        onSearchListener?.onChangeSearchMode(false)
                        return true
                    }
                    return false
                }
            })
            edt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Fires on every edit, including programmatic setText calls.
                    onSearchListener?.onSearch(s.toString())
                }
            })
            searchBaseContainer.addView(edt)
            this.edtSearch = edt

            searchContainer.addView(searchBaseContainer)
            baseContainer.addView(searchContainer)
        } else {
            // The same 16.toPx() strip that the constructors build.
            val topCircle = FrameLayout(context)
            topCircle.layoutParams = LayoutParams(-1, 16.toPx())
            topCircle.background = ColorDrawable(containerBackgroundColor)
            baseContainer.addView(topCircle)
        }
    }

    interface OnSearchListener {
        fun onChangeSearchMode(searching: Boolean)
        fun onSearch(text: String)
    }
}

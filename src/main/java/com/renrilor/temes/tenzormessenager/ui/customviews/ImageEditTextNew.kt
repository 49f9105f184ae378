/*
 * Turns typed words and phrases into picture spans inside an editable text field. Each text change
 * shifts the stored span offsets and schedules debounced work on the main handler. Unknown word
 * combinations are requested through OnRequestTextChanged, and the answers that arrive in
 * onReceiveImageUrls fill wordCacheMap. prepareWordList matches cached pictures against the
 * current words to build spanList, and setSpans paints tinted text for words not yet replaced and
 * ImageSpans for chosen pictures. Drawables are fetched by loadImage into imageCacheMap.
 * getWordList and getDraft flatten the text and spans into ordered segments, and setDraft rebuilds
 * them.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import com.renrilor.temes.tenzormessenager.data.ui.models.DraftUI
import com.renrilor.temes.tenzormessenager.data.ui.models.ImageWord
import com.renrilor.temes.tenzormessenager.data.ui.models.PictureUI
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.PictureCacheHelper
import com.renrilor.temes.tenzormessenager.glide.SimpleObjectKey
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.PunktCacheUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import java.util.Locale
import java.util.TreeMap
import java.util.TreeSet
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Each entry in spanList is a SpanModel whose counter is -1 while the word is only tinted, or the
 * index of its shown ImageSpanModel once it displays a picture; most methods branch on that value.
 */
class ImageEditTextNew : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Drawable resource id drawn as a placeholder in setImageSpan while the real picture is still
     * loading; it stays 0 until setLoadImage is called.
     */
    private var preloadImage = 0
    /**
     * True while a draft or saved state is being applied, so onTextChanged does not notify
     * onInputTextListener about text the user did not type.
     */
    private var silentMode = false
    /**
     * When true, every text change wipes the field, and insertTextImage refuses to insert.
     */
    var disableInputText = false

    /**
     * Upper bound copied from an InputFilter.LengthFilter, or -1 for none; insertTextImage uses it
     * to refuse an image when the field is already full.
     */
    private var maxLength = -1

    init {
        // This runs after the superclass constructors, so it sees filters set from XML attributes;
        // nothing else in the class updates maxLength afterwards.
        filters.forEach { if (it is InputFilter.LengthFilter) maxLength = it.max }
    }

    // Stays null while the superclass constructor runs, so early text callbacks are ignored
    private var init: Any? = Any()

    /**
     * Reacts to every edit: it keeps the stored span offsets aligned with the text and debounces
     * the work that looks words up again. For example, deleting one character gives lengthBefore 1
     * and lengthAfter 0, so the offset update starts at selectionStart; typing 3 characters at 5
     * starts at 5.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (disableInputText) {
            getText()?.clear()
            return
        }

        // While the superclass constructor is still running, the field initialisers below,
        // including spanList and mainHandler, have not run yet, so nothing after this point can be
        // used.
        if (init == null)
            return
        // setSpans and insertTextImage raise this flag around their own edits, so attaching spans
        // or inserting a marker does not re-enter offset tracking or start a lookup;
        // insertTextImage shifts offsets itself instead.
        if (!blockTextChange) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter)

            // For a deletion the position passed is the caret after the delete, not the callback
            // start.
            reCalculateCacheWordPos(
                if (lengthAfter - lengthBefore < 0) selectionStart else start, lengthBefore, lengthAfter
            )
            if (text.toString().isNotEmpty()) {
                // readyToUpdate turns on only after the first non-null image reply, so no redraw
                // is scheduled before any lookup has answered; a pending redraw is pushed back to
                // 400 ms after the latest keystroke.
                if (readyToUpdate) {
                    mainHandler.removeCallbacks(runnableReDraw)
                    mainHandler.postDelayed(runnableReDraw, 400)
                }
                readyToChange = true

                mainHandler.removeCallbacks(runnableChangeText)
                // Deletions wait 150 ms, so a held backspace coalesces into one run; insertions
                // post at once and notify the input listener unless a draft is being restored.
                if (lengthAfter < lengthBefore) {
                    mainHandler.postDelayed(runnableChangeText, 150)
                } else {
                    if (!silentMode) onInputTextListener?.onInputText()
                    mainHandler.post(runnableChangeText)
                }
            }
        }
    }

    /**
     * Ordered model of every highlighted or replaced word, with offsets into the current text. Its
     * indices are handed to listeners as pos and come back in changeWordToImage, so removing
     * entries shifts those positions.
     */
    private val spanList = ArrayList<SpanModel>()
    private var onInputTextListener: OnInputTextListener? = null
    /**
     * Tint for words that have picture matches but are still shown as text; it is read when span
     * lists are built, so a change affects only spans created afterwards.
     */
    var selectedColor = -14960136

    /**
     * Word runs of one to MAX_PHRASE_LENGHT consecutive words, plus verb-and-particle pairs,
     * rebuilt on each prepareWords call.
     */
    private val combinationWords = ArrayList<String>()
    /**
     * Keys are normalised by prepareKeyWord. An empty list means the key was requested and has no
     * pictures yet, which also prevents a second request for the same key.
     */
    private val wordCacheMap = HashMap<String, List<PictureUI>>()
    /**
     * Per picture id: first tells whether setSpans should run when the drawable arrives, second is
     * the loaded drawable or null while loading.
     */
    private val imageCacheMap = HashMap<Int, Pair<Boolean, Drawable?>>()
    /**
     * Looked up with a lowercased word, yielding the set of words that can complete a phrase with
     * it.
     */
    private val phraseVerbsMap = PhraseVerbsMap()

    private var onChangeTextClickListener: OnChangeTextClickListener? = null

    private var onRequestTextChanged: OnRequestTextChanged? = null

    /**
     * Notified when the user taps a tinted word that has several candidate pictures or a single
     * sale picture, so a chooser can be shown; onCancel also arrives whenever offsets change.
     */
    interface OnChangeTextClickListener {
        fun onChangedText(spanModel: SpanModel, pos: Int, touchPosition: Point)
        fun onCancel()
    }

    /**
     * Where the last tap ended, passed to onChangedText; y is this view's y plus the raw screen y
     * of the touch.
     */
    private val lastTouchPosition = Point()

    var onKeyPreImeListener: OnKeyPreImeListener? = null

    private var blockTextChange = false

    /**
     * Receives the back-key release that onKeyPreIme consumes.
     */
    interface OnKeyPreImeListener {
        fun setOnKeyPreImeListener(keyCode: Int, event: KeyEvent)
    }


    /**
     * Called with the reply to an onRequestImage call. A non-null list is stored, a redraw is
     * scheduled 300 ms later and readyToUpdate is enabled so typing may schedule redraws too; null
     * is stored as an empty list so the word is not requested again.
     */
    fun onReceiveImageUrls(word: String, imageUrls: List<PictureUI>?) {
        if (imageUrls != null) {
            wordCacheMap[word] = imageUrls
            mainHandler.removeCallbacks(runnableReDraw)
            mainHandler.postDelayed(runnableReDraw, 300)

            readyToUpdate = true
        } else {
            wordCacheMap[word] = ArrayList()
        }
    }

    /**
     * Gates the delayed redraw scheduled from onTextChanged; release sets it back to false.
     */
    internal var readyToUpdate = false
    internal var readyToChange = false
    /**
     * Posting to the main looper keeps all delayed work on the UI thread that owns the text and
     * spanList.
     */
    internal var mainHandler: Handler = Handler(Looper.getMainLooper())

    private var runnableReDraw: Runnable = RunnableReDraw(this)

    /**
     * On a finger lift in a focused field the tap is handled in a post, after the superclass has
     * moved the caret, so changeTextToImage reads the new selection.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (hasFocus() && event.action == MotionEvent.ACTION_UP) {
            post(object : Runnable {
                override fun run() {
                    lastTouchPosition.x = event.x.toInt()
                    lastTouchPosition.y = y.toInt() + event.rawY.toInt()
                    changeTextToImage()
                }
            })
        }
        return super.onTouchEvent(event)
    }

    internal val runnableChangeText: Runnable = RunnableChangeText(this)

    /**
     * Only the release of the back key is intercepted; returning true keeps the system from
     * handling it, while the press and all other keys go through.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onKeyPreImeListener?.setOnKeyPreImeListener(keyCode, event)
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Only the plain text is saved; spanList and the spans are not, and beforeWordModelList stays
     * empty.
     */
    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()!!
        val state = ViewSavedState(parcelable)
        state.text = text.toString()
        return state
    }

    /**
     * silentMode hides restored text from onInputTextListener; the text stored in ViewSavedState
     * is not read here, only the superclass state is passed on.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        silentMode = true
        if (state is ViewSavedState) {
            super.onRestoreInstanceState(state.superState)
        } else super.onRestoreInstanceState(state)
        silentMode = false
    }

    /**
     * Shifts or drops span offsets after an edit of delta characters at start. Spans after the
     * edit move by delta; spans the edit cuts through, and non-static spans that touch it without
     * a separator on the joined side, are queued for removal. Example: a span at 10 of length 4
     * moves to 12 when 2 characters are typed at 5, and is dropped when a letter is typed at 14
     * because the word grew.
     */
    private fun reCalculateCacheWordPos(start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Entries pair a spanList index with a flag asking for the phrase to be written back; the
        // removal order comes from DeleteSetComparator.
        val deleteSet = TreeSet(DeleteSetComparator)
        val delta = lengthAfter - lengthBefore
        // An equal-length replacement leaves all offsets valid, so nothing moves, is dropped or
        // cancelled.
        if (delta == 0) return
        var startCharGap = false
        var endCharGap = false
        var beforeStartGap = false
        if (delta > 0) {
            // Inserted text must not inherit a tint from the neighbouring span, so colour spans
            // over the new range are stripped first.
            text?.getSpans(start + lengthBefore, start + lengthAfter, ForegroundColorSpan::class.java)
                ?.forEach { text?.removeSpan(it) }
            // startCharGap and endCharGap tell whether the first and last inserted characters are
            // separators in ORIGINAL_REGEX; inserting " " makes both true.
            startCharGap = (ORIGINAL_REGEX.toRegex()
                .replace(text.toString().substring(start, start + 1), "").isEmpty())
            endCharGap = (ORIGINAL_REGEX.toRegex()
                .replace(text.toString().substring(start + lengthAfter - 1, start + lengthAfter), "").isEmpty())
        } else {
            // For a deletion, startCharGap checks the character now at start, true at the end of
            // the text, and beforeStartGap the one just before it, true at position 0.
            startCharGap =
                if (text!!.length >= start + 1) (ORIGINAL_REGEX.toRegex()
                    .replace(text.toString().substring(start, start + 1), "")).isEmpty() else true
            beforeStartGap =
                if (start != 0) (ORIGINAL_REGEX.toRegex()
                    .replace(text.toString().substring(start - 1, start), "")).isEmpty() else true

        }
        // Any open chooser refers to offsets that are about to change, so it is dismissed.
        onChangeTextClickListener?.onCancel()
        for (i in spanList.indices) {
            val spanModel = spanList[i]
            if (delta >= 0) {
                // Insertion: a non-static span ending at the caret is dropped when the insert
                // begins with a letter, since that letter extends the word; spans after the caret
                // shift; a non-static span starting at the caret survives only if the insert ends
                // with a separator; a span containing the caret is dropped. Static markers only
                // shift.
                if (spanModel.start + spanModel.length >= start) {
                    if (spanModel.start + spanModel.length == start && !spanModel.static) {
                        if (!startCharGap) deleteSet.add(Pair(i, false))
                    } else if (spanModel.start > start) {
                        spanModel.start = spanModel.start + delta
                    } else if (spanModel.start == start) {
                        if (!spanModel.static) {
                            if (endCharGap) spanModel.start = spanModel.start + delta
                            else deleteSet.add(Pair(i, false))
                        } else {
                            spanModel.start = spanModel.start + delta
                        }
                    } else if (spanModel.start < start && (spanModel.start + spanModel.length) > start) {
                        deleteSet.add(Pair(i, false))
                    }
                }
            } else {
                // Deletion: start - delta is the old end of the removed range. Example: deleting 3
                // characters at 4 gives delta -3, range 4..7; a span at 9 moves to 6, a span at 7
                // survives only if the character before the cut is a separator, and spans starting
                // inside 4..7 or straddling 4 are dropped.
                if (spanModel.start + spanModel.length >= start) {
                    if (spanModel.start + spanModel.length == start && !spanModel.static) {
                        if (!startCharGap) deleteSet.add(Pair(i, false))
                    } else {
                        if (spanModel.start > start - delta) {
                            spanModel.start = spanModel.start + delta
                        } else if (spanModel.start == (start - delta)) {
                            if (!spanModel.static) {
                                if (beforeStartGap) spanModel.start = spanModel.start + delta
                                else deleteSet.add(Pair(i, false))
                            } else {
                                spanModel.start = spanModel.start + delta
                            }
                        } else if (spanModel.start >= start && (start - delta) > spanModel.start) {
                            deleteSet.add(Pair(i, false))
                        } else if (spanModel.start < start && (spanModel.start + spanModel.length) > start) {
                            deleteSet.add(Pair(i, false))
                        }
                    }
                }
            }
            // Every alternative image span gets the same checks, and a failure on any of them
            // queues the whole SpanModel.
            for (imageSpanIndex in spanModel.imageSpans.indices) {
                val imageSpan = spanModel.imageSpans[imageSpanIndex]
                if (delta >= 0) {
                    if (imageSpan.start + imageSpan.length >= start) {
                        if (imageSpan.start + imageSpan.length == start && !spanModel.static) {
                            if (!startCharGap) deleteSet.add(Pair(i, false))
                        } else if (imageSpan.start > start) {
                            imageSpan.start = imageSpan.start + delta
                        } else if (imageSpan.start == start) {
                            if (!spanModel.static) {
                                if (endCharGap) imageSpan.start = imageSpan.start + delta
                                else deleteSet.add(Pair(i, false))
                            } else {
                                imageSpan.start = imageSpan.start + delta
                            }
                        } else if (imageSpan.start < start && (imageSpan.start + imageSpan.length) > start) {
                            deleteSet.add(Pair(i, false))
                        }
                    }
                } else {
                    if (imageSpan.start + imageSpan.length >= start) {
                        if (imageSpan.start + imageSpan.length == start && !spanModel.static) {
                            if (!startCharGap) deleteSet.add(Pair(i, false))
                        } else {
                            if (imageSpan.start > start - delta) {
                                imageSpan.start = imageSpan.start + delta
                            } else if (imageSpan.start == (start - delta)) {
                                if (!spanModel.static) {
                                    if (beforeStartGap) imageSpan.start = imageSpan.start + delta
                                    else deleteSet.add(Pair(i, false))
                                } else {
                                    imageSpan.start = imageSpan.start + delta
                                }
                            } else if (imageSpan.start >= start && (start - delta) > imageSpan.start) {
                                deleteSet.add(Pair(i, false))
                            } else if (imageSpan.start < start && (imageSpan.start + imageSpan.length) > start) {
                                // When a deletion cuts into an image span, the entry is re-queued
                                // with a flag that is true only if the deletion ran exactly to the
                                // image's old end, asking the loop below to write its phrase back.
                                deleteSet.remove(Pair(i, false))
                                deleteSet.add(Pair(i, ((start - delta) == (imageSpan.start + imageSpan.length))))
                            }
                        }
                    }
                }

                // The detached particle of a phrasal verb is tracked the same way, but without the
                // static exemption.
                val phrasalEnd = imageSpan.phrasalEnd
                if (phrasalEnd != null) {
                    if (delta >= 0) {
                        if ((phrasalEnd.start + phrasalEnd.length) >= start) {
                            if ((phrasalEnd.start + phrasalEnd.length) == start) {
                                if (!startCharGap) deleteSet.add(Pair(i, false))
                            } else if (phrasalEnd.start > start) {
                                phrasalEnd.start = phrasalEnd.start + delta
                            } else if (phrasalEnd.start == start) {
                                if (endCharGap) phrasalEnd.start = phrasalEnd.start + delta
                                else deleteSet.add(Pair(i, false))
                            } else if (phrasalEnd.start < start && ((phrasalEnd.start + phrasalEnd.length) > start)) {
                                deleteSet.add(Pair(i, false))
                            }
                        }
                    } else {
                        if ((phrasalEnd.start + phrasalEnd.length) >= start) {
                            if ((phrasalEnd.start + phrasalEnd.length) == start) {
                                if (!startCharGap) deleteSet.add(Pair(i, false))
                            } else {
                                if (phrasalEnd.start > start - delta) {
                                    phrasalEnd.start = phrasalEnd.start + delta
                                } else if (phrasalEnd.start == (start - delta)) {
                                    if (beforeStartGap) phrasalEnd.start = phrasalEnd.start + delta
                                    else deleteSet.add(Pair(i, false))
                                } else if (phrasalEnd.start >= start && (start - delta) > phrasalEnd.start) {
                                    deleteSet.add(Pair(i, false))
                                } else if (phrasalEnd.start < start && ((phrasalEnd.start + phrasalEnd.length) > start)) {
                                    deleteSet.add(Pair(i, false))
                                }
                            }
                        }
                    }
                }
            }
        }
        // Tinted entries lose their colour spans; an image entry loses its ImageSpan and the
        // particle's styling, and when flagged its phrase is written back.
        val replaceSpanList = ArrayList<SpanModel>()
        for (index in deleteSet) {
            // Indices refer to spanList as it was before this loop, so the set's iteration order
            // decides which element each removeAt hits.
            val spanModel = spanList.removeAt(index.first)
            if (spanModel.counter == -1) {
                spanModel.spans.forEach {
                    text?.removeSpan(it)
                }
            } else {
                val imageSpan = spanModel.imageSpans[spanModel.counter].imageSpan
                val phrasalEnd = spanModel.imageSpans[spanModel.counter].phrasalEnd
                if (phrasalEnd != null) {
                    phrasalEnd.spans.forEach {
                        text?.removeSpan(it)
                    }
                }
                if (imageSpan != null) {
                    text?.removeSpan(imageSpan)
                    if (index.second) {
                        replaceSpanList.add(spanModel)
                    }
                }
            }
        }
        // Example: an image over 10..14 and a backspace at its end (start 13, delta -1) replace
        // 10..13 with the full phrase, turning the picture back into its word instead of deleting
        // a letter.
        for (spanModel in replaceSpanList) {
            val start = spanModel.imageSpans[spanModel.counter].start
            val end = spanModel.imageSpans[spanModel.counter].start + spanModel.imageSpans[spanModel.counter].length + delta

            text?.replace(minOf(start, end), maxOf(start, end), spanModel.imageSpans[spanModel.counter].phrase)
        }
    }


    /**
     * Full lookup pass: collects word runs, requests those not cached, and repaints only when
     * prepareWordList appended a new SpanModel.
     */
    internal fun prepareWords(text: String) {
        val originalList = prepareOriginalList(text)
        prepareCurrentCombinationWord(originalList)
        findAllCombinationWords()
        if (prepareWordList(originalList) == 1) {
            setSpans()
        }
    }


    /**
     * Handles a tap at a collapsed caret. Tapping a non-static image turns it back into tinted
     * text; tapping a tinted word either opens a chooser through the listener or, for the
     * remaining cases such as one non-sale picture, shows its first alternative directly.
     */
    private fun changeTextToImage() {
        if (selectionStart != selectionEnd)
            return
        // A caret at the very end has no character to its right, so taps past the last word do
        // nothing.
        if (text != null && selectionStart == text!!.length)
            return
        val isImageSpan =
            text?.getSpans(selectionStart, selectionEnd, ImageSpan::class.java)!!.isNotEmpty()
        var resultChenge = false
        for (spanIndex in spanList.indices) {
            val spanModel = spanList[spanIndex]
            // isImageSpan decides the mode: a tap on a picture considers only entries showing an
            // image, otherwise only tinted ones.
            if (isImageSpan) {
                if (spanModel.counter != -1 && !spanModel.static) {
                    val imageSpan = spanModel.imageSpans[spanModel.counter]
                    if (imageSpan.start <= selectionStart && (imageSpan.start + imageSpan.length) > selectionStart) {
                        spanModel.counter = -1
                        resultChenge = true
                        break
                    }
                }
            } else {
                // The end bound is inclusive, so a tap just after a word's last letter still
                // selects it.
                if (spanModel.counter == -1 && spanModel.start <= selectionStart && (spanModel.start + spanModel.length) >= selectionStart) {
                    if ((spanModel.imageSpans.size > 1 || (spanModel.imageSpans.size == 1 && spanModel.imageSpans[0].pictures.size > 1)) ||
                        (spanModel.imageSpans.size == 1 && spanModel.imageSpans[0].pictures.let { pictures -> pictures.size == 1 && pictures[0].sale })
                    ) {
                        onChangeTextClickListener?.onCancel()
                        onChangeTextClickListener?.onChangedText(spanModel, spanIndex, lastTouchPosition)
                        break
                    } else {
                        spanModel.counter = 0
                        resultChenge = true
                        break
                    }
                }
            }
        }

        // After a change every tinted entry is discarded and rebuilt from the cache, so highlights
        // around the changed word are recomputed against the current text.
        if (resultChenge) {
            onChangeTextClickListener?.onCancel()
            reconstructureSpanList()
            prepareWordList(prepareOriginalList(text.toString()))
            setSpans()
        } else {
            // The check looks at the characters one before and one after the caret, skipping the
            // character at the caret itself.
            val needCorrect =
                (selectionStart - 1 >= 0 && Character.isLetter(text!![selectionStart - 1])) ||
                        (selectionStart + 1 < text!!.length && Character.isLetter(text!![selectionStart + 1]))
            if (needCorrect) {
                clearFocus()
                requestFocus()
                setSelection(selectionStart, selectionEnd)
            }
        }
        text?.getSpans(selectionStart, selectionEnd, UnderlineSpan::class.java)?.forEach {
            text?.removeSpan(it)
        }

    }

    /**
     * Drops every span still shown as tinted text, keeping only images. Removal by index relies on
     * ReconstructSpanDeleteComparator ordering, so that earlier removals do not shift later indices.
     */
    private fun reconstructureSpanList() {
        val deleteList = TreeSet(ReconstructSpanDeleteComparator())
        for (spanIndex in spanList.indices) {
            if (spanList[spanIndex].counter == -1)
                deleteList.add(spanIndex)
        }
        for (spanIndex in deleteList) {
            spanList.removeAt(spanIndex).spans.forEach {
                text?.removeSpan(it)
            }
        }
    }

    /**
     * Splits text into word tokens with offsets and links phrasal verbs. Searching from the end of
     * the previous token keeps repeated words at their own positions. A verb found in
     * phraseVerbsMap stays pending until a later word is in its particle set; a newer verb
     * replaces it. The particle is attached only when at least one word separates them. Example:
     * in "turn it off", with "off" in the set, "turn" gets "off".
     */
    internal fun prepareOriginalList(text: String): ArrayList<OriginModel> {
        val result = ArrayList<OriginModel>()
        val arrayList = ArrayList<String>()
        val pattern = Pattern.compile(FIND_WORD_REGEX)
        val matcher: Matcher = pattern.matcher(text)
        while (matcher.find()) arrayList += matcher.group()
        var lastPhraseVerb: HashSet<String>? = null
        var lastPhraseModel: OriginModel? = null
        var lastPhraseVerbIndex = 0

        var startFrom = 0
        for (index in arrayList.indices) {
            val word = arrayList[index]
            if (word.isEmpty()) continue
            val indexIn = text.indexOf(word, startFrom)
            val wordModel = OriginModel(indexIn, word.length, word, false, null)
            val phraseVerbs = phraseVerbsMap[word.lowercase(Locale.getDefault())]
            if (phraseVerbs != null) {
                lastPhraseVerb = phraseVerbs
                lastPhraseModel = wordModel
                lastPhraseVerbIndex = index
            } else if (lastPhraseVerb != null) {
                if (lastPhraseVerb.contains(word.lowercase(Locale.getDefault()))) {
                    if (index > lastPhraseVerbIndex + 1 && lastPhraseModel != null) {
                        lastPhraseModel.phraseVerb = wordModel
                    }
                    lastPhraseVerb = null
                    lastPhraseModel = null
                }
            }
            result.add(wordModel)
            startFrom = indexIn + word.length
        }
        return result
    }

    /**
     * For word i it records runs from i up to i+5, six words at most, plus the word joined with
     * its detached particle. Example: words a b c yield "a", "a b", "a b c", "b", "b c" and "c".
     */
    private fun prepareCurrentCombinationWord(currentWordList: List<OriginModel>) {
        combinationWords.clear()
        for (i in currentWordList.indices) {
            var word = currentWordList[i].word + " "
            combinationWords.add(word.trimEnd())
            currentWordList[i].phraseVerb?.run { combinationWords.add(word + this.word) }

            for (j in i + 1 until i + MAX_PHRASE_LENGHT) {
                if (j < currentWordList.size) {
                    word += currentWordList[j].word + " "
                    combinationWords.add(word.trimEnd())
                }
            }
        }
    }

    /**
     * Each new key is stored as an empty list before the listener is asked, so it is requested
     * once until release clears the cache.
     */
    private fun findAllCombinationWords(): Int {
        combinationWords.forEach { word ->
            val keyword = prepareKeyWord(word)
            if (!wordCacheMap.containsKey(keyword)) {
                wordCacheMap[keyword] = ArrayList()
                onRequestTextChanged?.onRequestImage(keyword)
            }
        }

        return 1
    }

    /**
     * Rebuilds candidate spans for words not covered by a shown image and merges them into
     * spanList; returns 1 when a new SpanModel was appended, 0 otherwise.
     */
    internal fun prepareWordList(currentWordList: List<OriginModel>): Int {
        val result = ArrayList<SpanModel>()
        val singleWordTaken = HashSet<Int>()
        val indexList = ArrayList<Int>()
        for (index in spanList.indices) {
            if (spanList[index].counter != -1) indexList.add(index)
        }

        // Words starting inside or exactly at the end of a shown image are marked active so no new
        // candidate overlaps it; the particle of a phrasal image is blocked by its start offset.
        for (index in indexList) {
            val changedList = ArrayList<Int>()
            for (wordIndex in currentWordList.indices) {
                val imageSpan = spanList[index].imageSpans[spanList[index].counter]
                if (currentWordList[wordIndex].start >= imageSpan.start && currentWordList[wordIndex].start <= (imageSpan.start + imageSpan.length)) {
                    changedList.add(wordIndex)
                }
            }
            changedList.forEach {
                currentWordList[it].active = true
                if (spanList[index].imageSpans[spanList[index].counter].phrasalEnd != null) {
                    currentWordList[it].phraseVerb?.run { active = true }
                    singleWordTaken += (spanList[index].imageSpans[spanList[index].counter].phrasalEnd!!.start)
                }
            }
        }

        val text = text.toString()
        // For each starting word a phrase grows one word at a time, up to MAX_PHRASE_LENGHT,
        // stopping at a blocked word. Each phrase with cached pictures becomes an ImageSpanModel
        // attached to every word it covers, so one word can carry alternatives of several lengths.
        for (startIndex in currentWordList.indices) {
            var word = ""
            var phraseEndCounter = 0
            for (index in startIndex until currentWordList.size) {
                if (phraseEndCounter >= MAX_PHRASE_LENGHT) break
                if (currentWordList[index].active || singleWordTaken.contains(currentWordList[index].start)) break
                phraseEndCounter++
                word += currentWordList[index].word + " "
                val cacheWordStoreMap = HashSet<PictureUI>()
                val keyword = prepareKeyWord(word.trimEnd())
                wordCacheMap[keyword]?.apply { cacheWordStoreMap += this }
                val spanImageArray = cacheWordStoreMap.toTypedArray()

                // Pictures are prefetched into imageCacheMap without a redraw, so a later pick can
                // draw at once.
                spanImageArray.forEach {
                    loadImage(it.id, true)
                }
                if (spanImageArray.isEmpty()) continue
                val start = currentWordList[startIndex].start
                // The length runs from the first word's start to the last word's end, separators
                // included; words at 0 (length 3) and 4 (length 5) give 9.
                val length = currentWordList[index].start - start + currentWordList[index].length
                val phrase = text.substring(start, start + length)
                val imageSpanModel = ImageSpanModel(start, length, phrase, 0, InnerSpanModel(*spanImageArray), null)
                if (startIndex <= index) {
                    for (concurentIndex in startIndex..index) {
                        // A word that already has a SpanModel gets the alternative inserted before
                        // the first shorter one, keeping imageSpans ordered longest first.
                        val spanWordIndex = result.indexOfFirst { it.start == currentWordList[concurentIndex].start }
                        if (spanWordIndex != -1) {
                            val insertIndex =
                                result[spanWordIndex].imageSpans.indexOfFirst { it.length < imageSpanModel.length }
                            if (insertIndex != -1) result[spanWordIndex].imageSpans.add(
                                insertIndex,
                                imageSpanModel
                            )
                            else result[spanWordIndex].imageSpans.add(imageSpanModel)
                        } else {
                            // A word seen for the first time starts a new tinted SpanModel; if the
                            // phrase's last word carries a free detached particle with cached
                            // pictures, a second alternative covering the same words plus that
                            // particle is added.
                            val imageArray = ArrayList<ImageSpanModel>()
                            imageArray.add(imageSpanModel)
                            currentWordList[index].phraseVerb?.run {
                                if (!this.active && !singleWordTaken.contains(this.start)) {
                                    val word = currentWordList[index].word + " " + this.word
                                    val phrasalWords = wordCacheMap[prepareKeyWord(word)]
                                    if (phrasalWords != null) {
                                        val phrasalEnd = PhrasalEnd(
                                            this.start,
                                            this.length,
                                            this.word,
                                            SetDraftPhrasalEndList()
                                        )
                                        val phrasalSpanImage = imageSpanModel.copy(
                                            pictures = ArrayList(),
                                            phrasalEnd = phrasalEnd
                                        )
                                        phrasalSpanImage.pictures += phrasalWords
                                        imageArray += phrasalSpanImage
                                    }
                                }
                            }
                            result += SpanModel(
                                currentWordList[concurentIndex].start,
                                currentWordList[concurentIndex].length,
                                currentWordList[concurentIndex].word,
                                object : ArrayList<Any>() {
                                    init {
                                        add(
                                            ForegroundColorSpan(selectedColor)
                                        )
                                    }
                                },
                                -1,
                                imageArray,
                                false
                            )
                        }
                    }
                }
            }
        }
        var needDraw = 0

        // Merging keys on start and length: an existing tinted entry takes the fresh alternatives,
        // an entry showing an image is left as is, and only unmatched models are appended.
        for (spanModel in result) {
            var flag = false
            for (i in spanList.indices) {
                if (spanModel.start == spanList[i].start && spanModel.length == spanList[i].length) {
                    flag = true
                    if (spanList[i].counter == -1) {
                        spanList[i].imageSpans.clear()
                        spanList[i].imageSpans += spanModel.imageSpans
                    }
                    break
                }
            }
            if (!flag) {
                spanList += spanModel
                needDraw = 1
            }
        }
        return needDraw
    }

    /**
     * Repaints every span from spanList under blockTextChange, so span edits and an appended space
     * are not treated as typing. Tinted entries are painted first and images second, so an image
     * replaces any tint over its range. A caret inside an image moves one past its end, and a
     * space is appended when that image ends the text.
     */
    internal fun setSpans() {
        blockTextChange = true
        var selectionStart = selectionStart
        var selectionEnd = selectionEnd
        var stop = false
        var lastSpanModel: SpanModel? = null
        for (imageSpan in spanList.filter { it.counter == -1 }) {
            if (imageSpan !== lastSpanModel) {
                setColorSpan(imageSpan)
                lastSpanModel = imageSpan
            }
        }

        for (imageSpan in spanList.filter { it.counter != -1 }) {
            if (imageSpan !== lastSpanModel) {
                val selectedImageSpan = imageSpan.imageSpans[imageSpan.counter]
                setImageSpan(selectedImageSpan)

                val start = selectedImageSpan.start
                val end = selectedImageSpan.start + selectedImageSpan.length

                if (selectionStart in start until end) {
                    if (end >= text!!.length) stop = true
                    selectionStart = end + 1
                    selectionEnd = selectionStart
                }
                lastSpanModel = imageSpan
            }
        }
        if (stop) text?.append(" ")

        // Example: text "ab " with the caret at 2 trims to length 2, so the caret moves to 3,
        // after the trailing space.
        if (selectionEnd > text!!.length) {
            setSelection(text!!.length, text!!.length)
        } else {
            if (text!!.trimEnd().length == selectionEnd) setSelection(text!!.length, text!!.length)
            else setSelection(selectionStart, selectionEnd)
        }
        blockTextChange = false
    }

    /**
     * Colour and image spans overlapping the range are removed before this model's own spans are
     * added, so a picture turned back into text leaves only the tint.
     */
    private fun setColorSpan(spanModel: SpanModel) {
        val start = spanModel.start
        val end = spanModel.start + spanModel.length
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ForegroundColorSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ImageSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }
        for (span in spanModel.spans) {
            text?.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Shows the chosen picture of an alternative. A cached drawable is used at once; otherwise a
     * load is started that calls setSpans when ready, and the placeholder resource fills in
     * meanwhile. The ImageSpan is stored on the model so a later edit can remove exactly that
     * span.
     */
    private fun setImageSpan(imageSpanModel: ImageSpanModel) {
        val start = imageSpanModel.start
        val end = imageSpanModel.start + imageSpanModel.length
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ForegroundColorSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ImageSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }

        // A missing picture index leaves pictureUI null, which draws the placeholder without
        // starting a load.
        val pictureUI = imageSpanModel.pictures.getOrNull(imageSpanModel.counter)
        val imageObject = imageCacheMap[pictureUI?.id]?.second
        val imageSpan = if (imageObject != null) {
            ImageSpan(
                imageObject,
                DynamicDrawableSpan.ALIGN_BASELINE
            )
        } else {
            if (pictureUI != null) loadImage(pictureUI.id, false)
            ImageSpan(
                context,
                preloadImage,
                DynamicDrawableSpan.ALIGN_BASELINE
            )
        }

        imageSpanModel.imageSpan = imageSpan
        text?.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val phrasalEnd = imageSpanModel.phrasalEnd
        if (phrasalEnd != null) {
            setPhrasalEndSpan(phrasalEnd)
        }
    }

    private fun setPhrasalEndSpan(phrasalEnd: PhrasalEnd) {
        val start = phrasalEnd.start
        val end = phrasalEnd.start + phrasalEnd.length
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ForegroundColorSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }
        if (this.text != null) {
            val spans = this.text!!.getSpans(start, end, ImageSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    text?.removeSpan(span)
                }
            }
        }

        for (span in phrasalEnd.spans) {
            text?.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun setOnChangeTextClickListener(onChangeTextClickListener: OnChangeTextClickListener) {
        this.onChangeTextClickListener = onChangeTextClickListener
    }

    fun setOnInputTextListener(onInputTextListener: OnInputTextListener) {
        this.onInputTextListener = onInputTextListener
    }

    /**
     * Inserts a picture at the caret as a marker character plus a space. Offsets are shifted here
     * directly, because blockTextChange keeps onTextChanged from doing it. The new SpanModel is
     * static and already shows its image, so typing next to it moves it but does not drop it.
     */
    fun insertTextImage(pictureId: Int) {
        if (disableInputText) return

        if (maxLength >= 0 && text!!.length >= maxLength) return

        blockTextChange = true
        onInputTextListener?.onInputText()
        loadImage(pictureId, true)

        // The entry at or after the caret is found before the insertion shifts any offsets.
        val cursorPos = selectionStart
        val spanModel =
            try {
                spanList.first { it.start >= cursorPos }
            } catch (e: Exception) {
                null
            }

        val imageSpanModel = ImageSpanModel(
            cursorPos,
            1,
            DEFAULT_GAP_SYMBOL,
            0,
            InsertImageSpan(pictureId),
            null
        )
        val insertSpanModel = SpanModel(
            cursorPos,
            1,
            DEFAULT_GAP_SYMBOL,
            ArrayList(),
            0,
            arrayListOf(imageSpanModel),
            true
        )
        val clearTextLength = text!!.length
        text?.insert(cursorPos, DEFAULT_GAP_SYMBOL + " ")
        // The length difference is 2: the marker and its space.
        reCalculateCacheWordPos(cursorPos, 0, text!!.length - clearTextLength)
        // Example: if that entry sits at index 3 the marker goes in at 2; when none is found, or
        // it sits at 0 or 1, the marker goes first.
        var insertIndex = if (spanModel == null) 0 else spanList.indexOf(spanModel) - 1
        if (insertIndex <= 0) insertIndex = 0


        spanList.add(insertIndex, insertSpanModel)

        setImageSpan(imageSpanModel)

        blockTextChange = false
    }

    /**
     * Rebuilds text and spans from a draft. Plain pieces become text; a picture piece appends its
     * word, or the marker for a wordless piece, which is then static, and becomes a SpanModel
     * already showing its first alternative. Offsets come from the builder length before each
     * append, so they match the text once it is appended.
     */
    fun setDraft(draft: DraftUI) {
        spanList.clear()
        text?.clear()

        silentMode = true

        val result = ArrayList<SpanModel>()
        val sb = StringBuilder()

        draft.content.forEach {
            val pictureUI = it.id
            if (pictureUI == null) {
                sb.append(it.word)
            } else {
                loadImage(pictureUI, true)
                val keyword: String
                val static =
                    if (it.word.isEmpty()) {
                        keyword = DEFAULT_GAP_SYMBOL
                        true
                    } else {
                        keyword = it.word
                        false
                    }

                val startIndex = sb.length
                sb.append(keyword)
                val phrasalEnd = it.phrasePart?.run {
                    // The particle's offset is taken from the draft as stored, so it has to be an
                    // absolute position in the rebuilt text, as getDraft writes it.
                    PhrasalEnd(this.start, this.word.length, this.word, SetDraftPhrasalEndList())
                }

                val imageSpanModel = ImageSpanModel(
                    startIndex,
                    keyword.length,
                    keyword,
                    0,
                    SetDraftImageSpanList(it),
                    null,
                    phrasalEnd
                )
                result += SpanModel(
                    startIndex,
                    keyword.length,
                    keyword,
                    object : ArrayList<Any>() {
                        init {
                            add(ForegroundColorSpan(selectedColor))
                        }
                    },
                    0,
                    SetDraftSpanModelList(imageSpanModel),
                    static
                )
            }
        }
        // Appending runs the usual change handling, so spanList is cleared again before the draft
        // models go in.
        text?.append(sb)
        spanList.clear()
        if (!disableInputText) spanList.addAll(result)
        setSpans()
        silentMode = false
    }

    /**
     * Applies a choice from the chooser: pos indexes spanList, counter the alternative and
     * innerCounter the picture. The other alternatives are removed from the end backwards so
     * indices stay valid, leaving the chosen one at index 0 to match counter 0. Out-of-range
     * arguments are ignored.
     */
    fun changeWordToImage(pos: Int, counter: Int, innerCounter: Int) {
        onChangeTextClickListener?.onCancel()
        spanList.getOrNull(pos)?.let { spanModel ->
            spanModel.imageSpans.getOrNull(counter)?.let { imageSpanModel ->
                if (imageSpanModel.pictures.getOrNull(innerCounter) != null) {
                    spanModel.counter = 0
                    imageSpanModel.counter = innerCounter
                    spanModel.imageSpans
                        .indices.reversed()
                        .forEach {
                            if (it != counter) {
                                spanModel.imageSpans.removeAt(it)
                            }
                        }

                    reconstructureSpanList()
                    prepareWordList(prepareOriginalList(text.toString()))
                    setSpans()
                }
            }
        }
    }

    fun setOnRequestTextChanged(onRequestTextChanged: OnRequestTextChanged) {
        this.onRequestTextChanged = onRequestTextChanged
    }

    /**
     * Clears text and caches and cancels pending posts; Glide loads already started are not
     * cancelled and can still write into imageCacheMap when they finish.
     */
    fun release() {
        text?.clear()
        readyToUpdate = false
        readyToChange = false
        mainHandler.removeCallbacks(runnableReDraw)
        mainHandler.removeCallbacks(runnableChangeText)
        wordCacheMap.clear()
        imageCacheMap.clear()
        spanList.clear()
    }

    fun setLoadImage(preloadImage: Int) {
        this.preloadImage = preloadImage
    }

    /**
     * In each tinted entry the first alternative with a non-sale picture is shown, using a random
     * picture if it is non-sale and otherwise the first non-sale one. Example: pictures [sale,
     * plain, plain] give index 1 when the random pick is 0, and 2 when it is 2.
     */
    fun randomTransform() {
        spanList.forEach { spanModel ->
            if (spanModel.counter < 0) {
                for (imageSpan in spanModel.imageSpans) {
                    var index = imageSpan.pictures.indexOfFirst { !it.sale }
                    if (index == -1) continue
                    val randomPos = (0..imageSpan.pictures.size - 1).random()
                    // Falls back to the first non-sale picture when the random one is on sale
                    if (!imageSpan.pictures[randomPos].sale) index = randomPos
                    spanModel.counter = 0
                    imageSpan.counter = index
                    spanModel.imageSpans.clear()
                    spanModel.imageSpans += imageSpan
                    break
                }
            }
        }
        reconstructureSpanList()
        prepareWordList(prepareOriginalList(text.toString()))
        setSpans()
    }

    /**
     * With onlyPutInCache the picture is only prefetched; without it the entry is marked so
     * setSpans runs on arrival. An existing entry stops a prefetch, and an entry already loaded or
     * already waiting for a redraw stops both; a pending prefetch asked for with a redraw is
     * loaded again.
     */
    private fun loadImage(pictureId: Int, onlyPutInCache: Boolean) {
        val entry = imageCacheMap[pictureId]
        if (onlyPutInCache && entry != null) return
        if (entry?.first == true || entry?.second != null) return
        imageCacheMap[pictureId] = Pair(!onlyPutInCache, null)

        // Pictures are 40 dp high; ids in PunktCacheUtil.punktSet are half as wide, all others
        // square.
        val defaultHigh = 40.toPx()
        val high = defaultHigh
        val wid = if (PunktCacheUtil.punktSet.contains(pictureId)) high / 2 else high


        // A drawable held in PictureCacheHelper is cloned from its constant state and mutated, so
        // setting bounds here does not change the shared instance.
        PictureCacheHelper.pictureCacheMap[pictureId]?.run {
            val drawable = this.constantState!!.newDrawable().mutate().apply { setBounds(0, 0, wid, high) }
            imageCacheMap.remove(pictureId)
            imageCacheMap[pictureId] = Pair(!onlyPutInCache, drawable)
            if (!onlyPutInCache) setSpans()
            return
        }

        // Otherwise Glide loads it, skipping the memory cache, with the disk cache keyed by
        // SimpleObjectKey(pictureId); getSize is left empty, so override(wid, high) supplies the
        // request's size.
        Glide.with(context.applicationContext)
            .asDrawable()
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(wid, high)
                    .skipMemoryCache(true)
                    .centerInside()
                    .signature(SimpleObjectKey(pictureId))
            )
            .load(GlideUrlFetcher().buildFileUrl(pictureId))
            .into(object : BaseTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The raw resource goes into the shared cache before its bounds are set for
                    // this view.
                    PictureCacheHelper.pictureCacheMap.put(pictureId, resource)
                    val drawable = resource.apply { setBounds(0, 0, wid, high) }
                    imageCacheMap.remove(pictureId)
                    imageCacheMap[pictureId] = Pair(!onlyPutInCache, drawable)
                    if (!onlyPutInCache) setSpans()
                }

                override fun getSize(cb: SizeReadyCallback) {}
                override fun removeCallback(cb: SizeReadyCallback) {}
            })
    }

    /**
     * Flattens the text into ordered ImageWord segments: plain runs have a null id, and each shown
     * picture has its id and phrase, or an empty word for an inserted marker. A detached particle
     * is added as an entry with empty imageSpans, which marks its characters with id -2 so they
     * leave the plain text.
     */
    fun getWordList(): List<ImageWord> {
        val result = ArrayList<SpanModel>()
        var lastPhrasalEnd: SpanModel? = null
        for (spanIndex in spanList.indices) {
            result += spanList[spanIndex]
            val phrasalEnd =
                if (spanList[spanIndex].counter != -1) spanList[spanIndex].imageSpans[spanList[spanIndex].counter].phrasalEnd else null
            if (phrasalEnd != null)
                lastPhrasalEnd = SpanModel(
                    phrasalEnd.start,
                    phrasalEnd.length,
                    phrasalEnd.text,
                    arrayListOf(),
                    0,
                    arrayListOf(),
                    false
                )
            else {
                // A pending particle is slotted into result once a later entry starts past it.
                if (lastPhrasalEnd != null && spanList[spanIndex].start > lastPhrasalEnd.start) {
                    result.add(result.size - 2, lastPhrasalEnd)
                    lastPhrasalEnd = null
                }
            }
        }

        lastPhrasalEnd?.run {
            result += this
        }

        val builder = ArrayList<ImageWord>()
        val builderMap = TreeMap<Int, ImageWord>()
        // Each character starts as its own piece; covered characters are then overwritten with one
        // shared object per span, and identical consecutive objects collapse. Example: "a cat"
        // with a picture over 2..5 yields "a " and then one picture segment.
        repeat(text!!.length) { builderMap[it] = ImageWord(text.toString().substring(it, it + 1), null) }
        for (i in result.indices) {

            var word = ""
            if (result[i].counter != -1) {
                if (result[i].imageSpans.isEmpty()) {
                    val startPos = result[i].start
                    val endPos = result[i].start + result[i].length
                    word = result[i].phrase
                    val newModel = ImageWord(word, -2)
                    for (j in startPos until endPos) {
                        builderMap[j] = newModel
                    }
                } else {
                    val model = result[i].imageSpans[result[i].counter]
                    val startPos = model.start
                    val endPos = model.start + model.length
                    // Markers from insertTextImage carry DEFAULT_GAP_SYMBOL as their phrase and
                    // yield an empty word.
                    if (model.phrase != DEFAULT_GAP_SYMBOL) word = model.phrase
                    val id = model.pictures[model.counter].id
                    val newModel = ImageWord(word, id)
                    for (j in startPos until endPos) {
                        builderMap[j] = newModel
                    }
                }
            }
        }
        var lastWord: ImageWord? = null
        var currentWord = ""
        builderMap.entries.forEach {
            if (lastWord !== it.value) {
                if (it.value.id == null) currentWord += it.value.word
                else {
                    if (currentWord.isNotEmpty()) builder.add(ImageWord(currentWord, null))
                    builder.add(it.value)
                    currentWord = ""
                }
                lastWord = it.value
            }
        }

        if (currentWord.isNotEmpty()) builder.add(ImageWord(currentWord, null))

        return builder
    }

    /**
     * The same flattening as getWordList, except that the particle stays attached to its picture
     * as a PhrasePart with its absolute start, which setDraft reads back.
     */
    fun getDraft(): DraftUI {
        val builder = ArrayList<DraftUI.ImageWordModel>()
        val builderMap = TreeMap<Int, DraftUI.ImageWordModel>()

        repeat(text!!.length) {
            builderMap[it] = DraftUI.ImageWordModel(text.toString().substring(it, it + 1), null, null)
        }
        for (i in spanList.indices) {
            var word = ""
            if (spanList[i].counter != -1) {
                val model = spanList[i].imageSpans[spanList[i].counter]
                val startPos = model.start
                val endPos = model.start + model.length
                if (model.phrase != DEFAULT_GAP_SYMBOL) word = model.phrase
                val phrase = model.phrasalEnd?.run { DraftUI.PhrasePart(this.text, this.start) }
                val id = model.pictures[model.counter].id
                val newModel = DraftUI.ImageWordModel(word, id, phrase)
                for (j in startPos until endPos) {
                    builderMap[j] = newModel
                }
            }
        }
        var lastWord: DraftUI.ImageWordModel? = null
        var currentWord = ""
        builderMap.entries.forEach {
            if (lastWord !== it.value) {
                if (it.value.id == null) currentWord += it.value.word
                else {
                    if (currentWord.isNotEmpty()) builder.add(DraftUI.ImageWordModel(currentWord, null, null))
                    builder.add(it.value)
                    currentWord = ""
                }
                lastWord = it.value
            }
        }

        if (currentWord.isNotEmpty()) builder.add(DraftUI.ImageWordModel(currentWord, null, null))

        return DraftUI(content = builder)
    }

    /**
     * Keys are lowercased with the default locale, and one character is folded into another so
     * that both spellings share a cache entry.
     */
    fun prepareKeyWord(word: String) = word.lowercase(Locale.getDefault()).replace("\u0451", "\u0435")

    interface OnRequestTextChanged {
        fun onRequestImage(word: String)
    }


    interface OnInputTextListener {
        fun onInputText()
    }

    /**
     * Parcelled inside ViewSavedState.beforeWordModelList. The fields are written as word, color,
     * imageModels, counter, start, lenght and read back in that order; immutable is not parcelled.
     */
    class WordModel : Parcelable {
        var word: String
        var color: Int
        val imageModels: List<ImageModel>
        var immutable = false
        var counter = -1
        var start: Int? = null
        var lenght: Int? = null

        constructor(word: String, color: Int, imageModels: List<ImageModel>) {
            this.word = word
            this.color = color
            this.imageModels = imageModels
        }


        constructor(parcel: Parcel) : this(
            parcel.readString()!!, parcel.readInt(), parcel.readArrayList(ImageModel::class.java.classLoader)
                    as List<ImageModel>
        ) {
            counter = parcel.readInt()
            // readValue and writeValue keep null values for start and lenght.
            start = parcel.readValue(Int::class.java.classLoader) as? Int
            lenght = parcel.readValue(Int::class.java.classLoader) as? Int
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(word)
            parcel.writeInt(color)
            parcel.writeList(imageModels)
            parcel.writeInt(counter)
            parcel.writeValue(start)
            parcel.writeValue(lenght)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WordModel> {
            override fun createFromParcel(parcel: Parcel): WordModel {
                return WordModel(parcel)
            }

            override fun newArray(size: Int): Array<WordModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Saved state that writes the word-model list and the text after the superclass state; the
     * parcel constructor reads them in the same order.
     */
    class ViewSavedState : View.BaseSavedState {
        var beforeWordModelList = ArrayList<WordModel>()
        var text = ""

        constructor(parcel: Parcel) : super(parcel) {
            beforeWordModelList = parcel.readArrayList(WordModel::class.java.classLoader) as ArrayList<WordModel>
            text = parcel.readString() ?: ""
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeList(beforeWordModelList)
            out.writeString(text)
        }

        companion object CREATOR : Parcelable.Creator<ViewSavedState> {
            override fun createFromParcel(parcel: Parcel): ViewSavedState {
                return ViewSavedState(parcel)
            }

            override fun newArray(size: Int): Array<ViewSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    private inner class ImageTextInputConnection(
        target: InputConnection,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable)

    companion object {
        private const val DEFAULT_GAP_SYMBOL = "*"
        /**
         * Separator set for reCalculateCacheWordPos: ASCII punctuation and the space. A character
         * is a gap when this pattern removes it entirely; hyphen, apostrophe and newline are not
         * in the set.
         */
        private const val ORIGINAL_REGEX = "[!\"#\$%&()*+,./:;<=>?@\\[\\]^_`{|}~ ]"
        /**
         * A token is a run of word characters that may continue through one apostrophe, one slash
         * and up to four hyphens, for example "don't" or "well-known".
         */
        private const val FIND_WORD_REGEX =
            "([\\w]+[']?[-]?[/]?[\\w]*[-]?[\\w]*[-]?[\\w]*[-]?[\\w]*)"
        /**
         * Longest phrase, counted in words, that is requested or matched.
         */
        private const val MAX_PHRASE_LENGHT = 6
    }


    /**
     * start shifts with edits while length stays fixed; counter is -1 while tinted, otherwise the
     * index of the shown alternative; static marks inserted markers, which survive edits that only
     * touch them.
     */
    data class SpanModel(
        var start: Int,
        val length: Int,
        val phrase: String,
        val spans: ArrayList<Any>,
        var counter: Int,
        val imageSpans: ArrayList<ImageSpanModel>,
        val static: Boolean,
    )


    /**
     * One alternative for a phrase: pictures are its candidates, counter the chosen one, imageSpan
     * the span currently attached, and phrasalEnd an optional detached particle styled alongside
     * it.
     */
    data class ImageSpanModel(
        var start: Int,
        val length: Int,
        val phrase: String,
        var counter: Int,
        val pictures: ArrayList<PictureUI>,
        var imageSpan: ImageSpan?,
        var phrasalEnd: PhrasalEnd? = null,
    )

    /**
     * The particle of a phrasal verb that sits apart from the verb; spans is the styling attached
     * over its range.
     */
    data class PhrasalEnd(
        var start: Int,
        val length: Int,
        val text: String,
        val spans: ArrayList<Any>,
    )

    /**
     * Word token from prepareOriginalList; active keeps it out of new candidates in
     * prepareWordList, and phraseVerb links a detached particle.
     */
    data class OriginModel(
        val start: Int,
        val length: Int,
        val word: String,
        var active: Boolean = false,
        var phraseVerb: OriginModel? = null
    )


    /**
     * Parcelable picture entry; its fields go to the parcel as color, isActive, start, lenght,
     * counter, isDelete and pictures.
     */
    class ImageModel : Parcelable {
        var word = ""
        val pictures = ArrayList<PictureUI>()
        var color = 0
        var isActive = false
        private var start: Int? = null
        var lenght = 0
        var counter = 0
        var isDelete = false

        constructor()

        constructor(word: String, color: Int, start: Int, lenght: Int) {
            this.word = word
            this.color = color
            this.start = start
            this.lenght = lenght
        }

        /**
         * Throws when start was never set, as after the no-argument constructor.
         */
        fun getStart(): Int = start!!

        fun setStart(start: Int) {
            this.start = start
        }

        /**
         * Equality compares counter, word, color, isDelete and isActive and otherwise falls back
         * to identity; start, lenght and pictures are not compared.
         */
        override fun equals(other: Any?): Boolean {
            if (other is ImageModel) {
                if (counter == other.counter && word == other.word && color == other.color && isDelete == other.isDelete && isActive == other.isActive) return true
            }
            return super.equals(other)
        }

        constructor(parcel: Parcel) : this() {
            color = parcel.readInt()
            isActive = parcel.readByte() != 0.toByte()
            start = parcel.readValue(Int::class.java.classLoader) as? Int
            lenght = parcel.readInt()
            counter = parcel.readInt()
            isDelete = parcel.readByte() != 0.toByte()
            pictures.addAll(parcel.readArrayList(PictureUI::class.java.classLoader) as ArrayList<PictureUI>)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(color)
            parcel.writeByte(if (isActive) 1 else 0)
            parcel.writeValue(start)
            parcel.writeInt(lenght)
            parcel.writeInt(counter)
            parcel.writeByte(if (isDelete) 1 else 0)
            parcel.writeList(pictures)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ImageModel> {
            override fun createFromParcel(parcel: Parcel): ImageModel {
                return ImageModel(parcel)
            }

            override fun newArray(size: Int): Array<ImageModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

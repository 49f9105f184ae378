/*
 * Shows an empty-state placeholder: a layout with an image, a title and a text is inflated into
 * this frame. The attribute constructor reads the image resource, text and title from styled
 * attributes, then calls fill to copy them into the child views. Assigning the properties later
 * does not touch the views by itself. fill runs again on every setVisibility call, which is how
 * new values are shown after construction.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renrilor.temes.tenzormessenager.R

class NoActivityView : FrameLayout {

    /**
     * title, text and imgRes reach the child views only through fill, so assigning one has no
     * visible effect until the next setVisibility call.
     */
    var title: String = ""
    var text: String = ""
    var imgRes = 0

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.view_no_activity, this, true)

        fill()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.view_no_activity, this, true)

        attrs?.apply {

            context.obtainStyledAttributes(
                attrs,
                R.styleable.NaActivityView
            ).apply {

                (0 until indexCount).asSequence().map {
                    getIndex(it)
                }.forEach {
                    // indices within R.styleable.NaActivityView
                    when (it) {
                        // The numbers match the order of attributes in the NaActivityView
                        // styleable, so reordering that declaration would send each value to the
                        // wrong property. A missing image attribute leaves imgRes at 0.
                        0 -> imgRes =
                            getResourceId(it, 0)
                        1 -> text = getString(it)!!
                        2 -> title = getString(it)!!
                    }
                }

                // Hands the TypedArray back once every index has been read, so it must stay after
                // the loop.
                recycle()
            }

            fill()
        }
    }

    /**
     * Each visibility change re-applies the current title, text and image, which is the only
     * refresh path after construction.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        fill()
    }

    private fun fill() {
        val textView: TextView = findViewById(R.id.txt_text)
        textView.text = text
        val textTitle: TextView = findViewById(R.id.txt_title)
        textTitle.text = title
        val imgView: ImageView = findViewById(R.id.img_image)
        imgView.setImageResource(imgRes)
    }
}

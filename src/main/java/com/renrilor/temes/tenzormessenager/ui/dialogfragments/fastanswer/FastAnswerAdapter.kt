/*
 * Shows a list of FastTextUI entries, each row with its name and a delete icon that appears only
 * for editable items. updateTexts replaces the whole list and redraws all rows, and taps on a row
 * or its icon go to onTextClickListener as read at bind time, so a listener set later reaches rows
 * only on their next bind.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.fastanswer

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.FastTextUI

class FastAnswerAdapter(var context: Context) : RecyclerView.Adapter<FastAnswerAdapter.TextHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * The adapter keeps its own list, so changes to the list passed to updateTexts have no effect
     * until the next call.
     */
    private var list = ArrayList<FastTextUI>()
    var onTextClickListener: OnTextClickListener? = null

    fun updateTexts(listTexts: List<FastTextUI>) {
        list.clear()
        list.addAll(listTexts)
        // No per-item difference is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val view = layoutInflater.inflate(R.layout.view_fast_text, parent, false)
        return TextHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        holder.fillItem(list[position], onTextClickListener)
    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val text: TextView = itemView.findViewById(R.id.txt_name_of_fast_text)
        val img: ImageView = itemView.findViewById(R.id.img_delete_text)
        val content: FrameLayout = itemView.findViewById(R.id.text_content)

        fun fillItem(item: FastTextUI, onTextClickListener: OnTextClickListener?) {
            text.text = item.name
            // Holders are reused across positions, so the listener and text color are reset for
            // each bound item.
            content.setOnClickListener(null)
            text.setTextColor(Color.BLACK)
            content.setOnClickListener { onTextClickListener?.onContentClick(item) }

            if (item.editable) {
                img.visibility = View.VISIBLE
            } else {
                // GONE also removes the icon's space from the row layout.
                img.visibility = View.GONE
            }

            // Set even when the icon is hidden; a GONE view receives no taps.
            img.setOnClickListener {
                onTextClickListener?.onDelete(item)
            }
        }

    }

    interface OnTextClickListener {
        fun onContentClick(item: FastTextUI)
        fun onDelete(item : FastTextUI)
    }

}

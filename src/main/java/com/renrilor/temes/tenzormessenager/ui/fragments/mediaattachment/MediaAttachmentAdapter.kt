/*
 * Shows a grid of media items in a RecyclerView, loading each thumbnail with Glide and keeping a
 * check box in step with each item's checked flag. The owner pushes a whole list through update,
 * which rebinds every row, and sets itemSize and onMediaClickListener so holders can size cells
 * and report taps. A checked change is redrawn alone by updateCheckedPos, whose CHECKED payload
 * makes the payload bind refresh only the check box without reloading the image.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterMatrixTransformation
import com.renrilor.temes.tenzormessenager.ui.customviews.AnimCheckBox
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class MediaAttachmentAdapter(
    var context: Context
) : RecyclerView.Adapter<MediaAttachmentAdapter.MediaHolder>() {

    companion object {
        /**
         * Payload command for a check-box-only redraw; it travels inside a Set<Int> payload.
         */
        const val CHECKED = 1
    }

    private val layoutInflater = LayoutInflater.from(context)

    private val mediaList = mutableListOf<MediaUI>()
    /**
     * Cell side length in pixels; 0 keeps the sizes from the layout.
     */
    var itemSize = 0

    var onMediaClickListener: OnMediaClickListener? = null

    /**
     * Elements are copied into the adapter's own list, so later edits to the caller's list show
     * only after another update.
     */
    fun update(mediaList: List<MediaUI>) {
        this.mediaList.clear()
        this.mediaList.addAll(mediaList)
        notifyDataSetChanged()
    }

    fun updateCheckedPos(position: Int) {
        notifyItemChanged(position, mutableSetOf(CHECKED))
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
        return MediaHolder(layoutInflater.inflate(R.layout.adapter_media_attachment, parent, false))
    }

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        val media = mediaList[position]
        holder.fillItem(context, media, itemSize, onMediaClickListener)
        holder.fillChecked(media, onMediaClickListener)
    }

    override fun onBindViewHolder(
        holder: MediaHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, taken as a set of commands; commands other than
            // CHECKED are ignored.
            val set = payloads.firstOrNull() as Set<Int>?
            val media = mediaList[position]
            set?.forEach { command ->
                when (command) {
                    CHECKED -> holder.fillChecked(media, onMediaClickListener)
                }
            }
        }
    }

    class MediaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPhoto: ImageView = itemView.findViewById(R.id.img_photo)
        val checkbox: AnimCheckBox = itemView.findViewById(R.id.checkbox)
        val contentImage: RelativeLayout =
            itemView.findViewById(R.id.content_image)
        val txtLength: TextView = itemView.findViewById(R.id.txt_length)

        fun fillItem(
            context: Context, media: MediaUI, size: Int, onMediaClickListener: OnMediaClickListener?
        ) {
            if (size != 0) {
                contentImage.layoutParams.width = size
                contentImage.layoutParams.height = size
                imgPhoto.layoutParams.height = size
                imgPhoto.layoutParams.width = size
            }

            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(CenterMatrixTransformation())
                .format(DecodeFormat.PREFER_RGB_565)

            if (media.isVideo) {
                txtLength.visibility = View.VISIBLE
                // Dividing by 1000 turns the duration into seconds for formatElapsedTime, so 75000
                // becomes 75 and shows as 01:15.
                txtLength.text = DateUtils.formatElapsedTime(media.duration / 1000)
                requestOptions.error(R.drawable.ic_error_video)
            } else {
                txtLength.visibility = View.GONE
                requestOptions.error(R.drawable.ic_error_photo)
            }

            imgPhoto.scaleType = ImageView.ScaleType.CENTER
            // The path doubles as the transition name, so a shared-element transition can match
            // this image by its path.
            imgPhoto.transitionName = media.path

            // Using the application context keeps the load from being tied to an activity's
            // lifecycle.
            Glide.with(context.applicationContext).setDefaultRequestOptions(requestOptions)
                .load(media.path)
                .into(imgPhoto)

            imgPhoto.setOnClickListener {
                onMediaClickListener?.onMediaClick(media)
            }

            fillChecked(media, onMediaClickListener)
        }

        fun fillChecked(media: MediaUI, onMediaClickListener: OnMediaClickListener?) {
            // Binding sets the state without animation, so recycled cells don't animate into
            // place.
            checkbox.setChecked(media.checked, false)
            checkbox.setOnClickListener {
                // media.checked is read again after the listener returns, so a listener accepting
                // the tap must change the flag itself; a false or null result makes no setChecked
                // call.
                if (onMediaClickListener?.onCheckClick(media) == true) {
                    checkbox.setChecked(media.checked, true)
                }
            }
        }
    }

    /**
     * onCheckClick's result decides whether the check box redraws; onMediaClick's result is not
     * used by this adapter.
     */
    interface OnMediaClickListener {
        fun onCheckClick(media: MediaUI): Boolean

        fun onMediaClick(media: MediaUI): Boolean
    }
}

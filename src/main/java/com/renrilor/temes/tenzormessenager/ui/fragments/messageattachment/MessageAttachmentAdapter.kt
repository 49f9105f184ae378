/*
 * Shows message attachments as a grid of fixed-width cells in a RecyclerView. Each cell holds
 * either a bundled icon or an image that Glide fetches from a URL built from the attachment id.
 * The adapter keeps its own copy of the list and passes the cell width, delete-mode flag and click
 * listener into ItemHolder.fillItem on every bind. In delete mode every bound card hooks onto one
 * shared, endlessly running animator that wobbles it. Call setSpanCount before items are bound,
 * and rebind after changing delete mode.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.messageattachment

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.AttachmentUI
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.SimpleObjectKey
import com.renrilor.temes.tenzormessenager.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class MessageAttachmentAdapter(var context: Context) :
    RecyclerView.Adapter<MessageAttachmentAdapter.ItemHolder>() {

    /**
     * Read only at bind time, so after changing it call updateAttachments or notifyItem for
     * visible cards to pick it up.
     */
    var deleteModeEnable: Boolean = false

    private val layoutInflater = LayoutInflater.from(context)
    private val attachmentList = mutableListOf<AttachmentUI>()
    /**
     * Stays -1 until setSpanCount is called, and -1 written as a layout width means MATCH_PARENT,
     * so cells fill the parent until then.
     */
    private var cellWidth: Int = -1
    var onAttachmentClickListener: OnAttachmentClickListener? = null


    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter without
     * another call, and every cell is rebound.
     */
    fun updateAttachments(attachments: List<AttachmentUI>) {
        attachmentList.clear()
        attachmentList.addAll(attachments)
        notifyDataSetChanged()
    }

    fun notifyItem(pos: Int) {
        notifyItemChanged(pos)
    }

    fun setSpanCount(spans: Int) {
        // Integer division of the display width, e.g. 1080 px over 3 spans gives 360 px per cell,
        // and 0 spans throws ArithmeticException.
        this.cellWidth = ScreenUtil.getDisplayWidth(context) / spans
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(
            R.layout.adapter_message_attachment_item,
            parent,
            false
        )
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.fillItem(context, attachmentList[position], cellWidth, deleteModeEnable, onAttachmentClickListener)
    }



    override fun getItemCount(): Int {
        return attachmentList.size
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imgBackground: RelativeLayout = itemView.findViewById(R.id.card_content)
        val imgImage: ImageView = itemView.findViewById(R.id.img_image)
        val imgDelete: ImageView = itemView.findViewById(R.id.img_delete)
        val content: LinearLayout = itemView.findViewById(R.id.content)

        private val rotateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            imgBackground.rotation = animation.animatedValue as Float
        }

        fun fillItem(context: Context,
                     item: AttachmentUI,
                     width: Int,
                     deleteMode: Boolean,
                     onAttachmentClickListener: OnAttachmentClickListener?) {
            // Every cell gets the same width from the adapter.
            content.layoutParams.width = width

            if (deleteMode) {
                // Each holder keeps at most one listener on the shared animator, and that
                // listener keeps writing this card's rotation on every frame.
                rotateAnimator.removeUpdateListener(rotateListener)
                rotateAnimator.addUpdateListener(rotateListener)
            } else {
                // This clears the listeners of every holder, not just this one, so binding any
                // card with delete mode off stops the wobble of all cards. The rotation is reset
                // so a recycled card isn't left tilted.
                rotateAnimator.removeAllUpdateListeners()
                imgBackground.rotation = 0f
            }

            if (deleteMode) {
                imgDelete.visibility = View.VISIBLE
            } else {
                imgDelete.visibility = View.GONE
            }

            // An iconId of -1 means there is no bundled icon, so the picture comes from the id.
            if (item.iconId == -1) {
                if (item.id != null) {
                    // The signature keys Glide's cache on the id, so the same file is reused from
                    // the disk cache, which stores the downloaded source data, and failures show
                    // the error picture.
                    Glide.with(context.applicationContext)
                        .setDefaultRequestOptions(
                            RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).
                            error(R.drawable.ic_err_picture).signature(SimpleObjectKey(item.id))
                        )
                        .load(GlideUrlFetcher().buildFileUrl(item.id!!))  //  Load URL of image
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgImage)
                } else {
                    // Cancels any load still aimed at this recycled view and blanks it so it
                    // doesn't show a previous item's image.
                    Glide.with(context.applicationContext).clear(imgImage)
                    imgImage.setImageDrawable(null)
                }
            } else {
                imgImage.setImageResource(item.iconId)
            }

            val bg = if (item.checked)  R.drawable.shape_attachment_active else R.drawable.shape_attachment_nactive
            imgBackground.setBackgroundResource(bg)

            // Only cards with index -1 react to a long press, which asks the listener to turn on
            // delete mode.
            if (item.index == -1) {
                imgBackground.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View?): Boolean {
                        if (onAttachmentClickListener != null) {
                            onAttachmentClickListener.onDeleteMode()
                        }
                        return true
                    }
                })
            } else {
                imgBackground.setOnLongClickListener(null)
            }

            // Cards with an index report their icon id, and cards without one (index -1) report
            // their attachment id, which must be non-null there.
            imgBackground.setOnClickListener {
                if (item.index != -1) {
                    if (onAttachmentClickListener != null) {
                        onAttachmentClickListener.onAttachmentClick(item.iconId)
                    }
                } else {
                    if (onAttachmentClickListener != null) {
                        onAttachmentClickListener.onAttachmentClick(item.id!!)
                    }
                }
            }

        }

        companion object {
            // Shared endless wobble animation used by all items in delete mode
            @JvmStatic
            val rotateAnimator = ValueAnimator.ofFloat(-7f, 7f).also {
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.REVERSE
                it.duration = 60
                it.start()
            }
        }
    }


    /**
     * The key is either an icon resource id or an attachment id, depending on the card's index.
     */
    interface OnAttachmentClickListener {
        fun onAttachmentClick(key: Int)
        fun onDeleteMode()
    }
}

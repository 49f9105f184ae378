/*
 * Shows PhotoUI items as image cells in a RecyclerView and keeps its own copy of the list, which
 * updatePhotos replaces in full. Each bind passes the shared Glide options and the current click
 * listener to the holder. The holder loads the item's path into its ImageView and passes taps on
 * as the PhotoUI. The listener is read at bind time, so a listener set later reaches only rows
 * bound after that.
 */
package com.renrilor.temes.tenzormessenager.ui.dialogfragments.photogallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.PhotoUI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class PhotoGalleryAdapter(var context: Context) : RecyclerView.Adapter<PhotoGalleryAdapter.ItemHolder>() {
    private val photoList = mutableListOf<PhotoUI>()
    private val layoutInflater = LayoutInflater.from(context)
    var onPhotoClickListener: OnPhotoClickListener? = null
    private val glideRequestOptions = RequestOptions()


    init {
        glideRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
    }

    /**
     * Copies the items, so later changes to the caller's list don't show until the next call;
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun updatePhotos(photos: List<PhotoUI>) {
        photoList.clear()
        photoList.addAll(photos)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(R.layout.adapter_photo_gallery_item, parent, false)

        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return photoList.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = photoList[position]
        holder.fillImage(context,item,glideRequestOptions,onPhotoClickListener)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = photoList[position]
            holder.fillImage(context,item,glideRequestOptions,onPhotoClickListener)
        }
    }

    /**
     * Looks up img_photo once per holder, so the inflated layout must contain that id.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgPhoto: ImageView = itemView.findViewById(R.id.img_photo)

        fun fillImage(context: Context,
                      photo: PhotoUI,
                      glideRequestOptions: RequestOptions,
                      onPhotoClickListener: OnPhotoClickListener?
        ) {
            // Loading through the application context ties the request to the application's
            // lifecycle rather than to the dialog's activity.
            Glide.with(context.getApplicationContext()).setDefaultRequestOptions(glideRequestOptions).load(photo.path).into(imgPhoto)
            // Each bind replaces the previous click listener; with a null listener, taps do
            // nothing.
            imgPhoto.setOnClickListener{onPhotoClickListener?.onPhotoClick(photo)}
        }
    }

    interface OnPhotoClickListener {
        fun onPhotoClick(photo: PhotoUI)
    }
}

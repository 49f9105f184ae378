package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.HintModelUI
import com.renrilor.temes.tenzormessenager.glide.GlideUrlFetcher
import com.renrilor.temes.tenzormessenager.glide.SimpleObjectKey
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Binds a fixed list of hints to image tiles. Each tile loads its picture through Glide, with the
 * URL built from the picture id, and shows a sale badge when the picture is marked as on sale.
 * Clicking the image passes the hint to onHintClickListener. The listener is read at click time,
 * so it can be set after binding.
 */
class HintAdapter(
    val context: Context,
    val hints: List<HintModelUI>
) :
    RecyclerView.Adapter<HintAdapter.ItemHolder>() {


    var onHintClickListener: HintClickListener? = null

    private val glideRequestOptions: RequestOptions

    init {
        // Caches the fetched source data on disk and shows ic_err_picture both while loading and
        // when the load fails.
        glideRequestOptions = RequestOptions()
        glideRequestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
        glideRequestOptions.error(R.drawable.ic_err_picture)
        glideRequestOptions.placeholder(R.drawable.ic_err_picture)

    }

    override fun getItemCount(): Int {
        return hints.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val hint = hints[position]
        // The application context ties the load to the app lifecycle rather than to a screen's.
        // The signature uses the picture id, so the cache key follows the id.
        Glide.with(context.applicationContext)
            .setDefaultRequestOptions(glideRequestOptions.signature(SimpleObjectKey(hint.picture.id)))
            .load(GlideUrlFetcher().buildFileUrl(hint.picture.id))
            .into(holder.img_image)

        // Both branches set the visibility, because recycled holders keep the state from their
        // previous item.
        if (hint.picture.sale)
            holder.layout_sale.visibility = View.VISIBLE
        else
            holder.layout_sale.visibility = View.GONE

        holder.img_image.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onHintClickListener?.onHintClick(hint)
                }
            }
        )


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_hint_item, parent, false)
        return ItemHolder(view)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img_image: ImageView = itemView.findViewById(R.id.img_image)
        val layout_sale: RelativeLayout = itemView.findViewById(R.id.layout_sale)
    }

    /**
     * Callbacks for the host; only onHintClick is invoked by this adapter.
     */
    interface HintClickListener {
        fun onHintClick(hint: HintModelUI)
        fun onBuyClick(hint: HintModelUI)
    }
}

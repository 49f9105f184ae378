/*
 * Shows a list of channels in a RecyclerView, each row with a name and a round avatar image. The
 * owner fills the list through updateChannels and receives taps through onChannelClickListener.
 * Each bind passes the row's ChatUI, the adapter's context and the current listener to
 * ItemHolder.fillItem, which sets the text, starts the image load and wires the click.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.subscribetochannel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

class SubscribeChannelAdapter (var context: Context) : RecyclerView.Adapter<SubscribeChannelAdapter.ItemHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter owns this list. It is changed only by updateChannels, which keeps the list and
     * getItemCount in step.
     */
    private val chatList: MutableList<ChatUI> = mutableListOf()

    var onChannelClickListener: OnChannelClickListener? = null

    /**
     * Replaces the whole contents with a copy of newChatList. Passing an empty list clears the
     * screen.
     */
    fun updateChannels(newChatList: List<ChatUI>) {
        this.chatList.clear()
        this.chatList.addAll(newChatList)
        // A full refresh rebinds every visible row, because no per-item change is computed.
        notifyDataSetChanged()
    }

    interface OnChannelClickListener {
        fun onChannelClick(channel: ChatUI)
    }

    class ItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val content: RelativeLayout = itemView.findViewById(R.id.relative_content)
        val avatar: CircleImageView = itemView.findViewById(R.id.img_avatar_channel)
        var txtNameChannel: TextView = itemView.findViewById(R.id.name_channel)

        /**
         * Glide loads through the application context, so the request is not tied to the
         * fragment's lifecycle. Disk caching is off, and the group icon shows while loading and
         * when the URL fails.
         */
        fun fillItem(chatUI: ChatUI, context: Context, onChannelClickListener: OnChannelClickListener?) {
            // Name chat
            txtNameChannel.text = chatUI.name

            // Avatar image
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.ic_group_chat)
                        .placeholder(R.drawable.ic_group_chat))
                .load(chatUI.avatarUrl)
                .into(avatar)

            // Click
            content.setOnClickListener {
                // The listener is captured when the row is bound. Setting onChannelClickListener
                // later affects only rows bound after that. If the listener is null, a tap does
                // nothing.
                onChannelClickListener?.onChannelClick(chatUI)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = layoutInflater.inflate(R.layout.adapter_subscribe_channel_item, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int = chatList.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.fillItem(chatList[position], context, onChannelClickListener)
    }

    /**
     * The payloads are ignored, so a partial update rebinds the row in full, the same as the
     * two-argument overload.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        holder.fillItem(chatList[position], context, onChannelClickListener)
    }
}

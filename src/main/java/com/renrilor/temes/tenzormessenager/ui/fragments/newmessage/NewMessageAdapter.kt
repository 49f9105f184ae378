/*
 * Backs the new-message list: it holds typed BaseAdapterItem rows, inflates and binds chat-type
 * rows, and gives contact rows letter headers through the sticky headers adapter interface. update
 * diffs the incoming list against the current one with NewMessageAdapterDiffUtil and dispatches
 * the result. notifyOnlineStatus sends the same UPDATE_STATUS payload set that the diff produces.
 * Row kinds are told apart by comparing each item's type with integer resources.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class NewMessageAdapter(
    var context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyRecyclerHeadersAdapter<NewMessageAdapter.HeaderHolder> {

    var onItemClickListener: OnItemClickListener? = null
    /**
     * Changed only by update, which clears and refills this same list instance; view types,
     * binding and headers all index into it by adapter position.
     */
    private var items = mutableListOf<BaseAdapterItem<Any>>()
    private val layoutInflater = LayoutInflater.from(context)
    private val glideRequestOptions = RequestOptions()

    init {
        glideRequestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        glideRequestOptions.error(R.drawable.ic_error_photo)
    }

    /**
     * The diff is computed against the current contents before they are cleared, and the callback
     * copies both lists, so the result describes old to new; dispatching after the refill makes
     * RecyclerView rebind from the new data.
     */
    fun update(items: MutableList<BaseAdapterItem<Any>>) {
        val result = DiffUtil.calculateDiff(
            NewMessageAdapterDiffUtil(
                items,
                this.items,
                context
            )
        )
        this.items.clear()
        this.items.addAll(items)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Asks for a partial rebind of one row; a non-empty payload makes the chat-type bind skip its
     * full fill.
     */
    fun notifyOnlineStatus(pos: Int) {
        val result = mutableSetOf<Any>()
        result.add(NewMessageAdapterDiffUtil.UPDATE_STATUS)
        notifyItemChanged(pos, result)
    }

    /**
     * View type ids come from integer resources, so they are looked up on each call; any type
     * other than the chat-type one throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            context.resources.getInteger(R.integer.item_choice_chat_type) -> onCreateChatTypeHolder(
                parent,
                viewType
            )
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when (getItemViewType(position)) {
            context.resources.getInteger(R.integer.item_choice_chat_type) -> onBindChatTypeHolder(
                holder as ChatTypeHolder,
                position,
                payloads
            )
            else -> throw IllegalArgumentException("ViewType ${getItemViewType(position)} is wrong")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            context.resources.getInteger(R.integer.item_choice_chat_type) -> onBindChatTypeHolder(
                holder as ChatTypeHolder,
                position
            )
            else -> throw IllegalArgumentException("ViewType ${getItemViewType(position)} is wrong")
        }
    }

    fun onCreateChatTypeHolder(parent: ViewGroup, viewType: Int): ChatTypeHolder {
        val view = layoutInflater.inflate(R.layout.adapter_newmessage_chattype, parent, false)
        return ChatTypeHolder(view)
    }

    /**
     * RecyclerView passes an empty payload list for a full bind; when payloads such as
     * UPDATE_STATUS are present, a chat-type row is left as it is.
     */
    fun onBindChatTypeHolder(
        holder: ChatTypeHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindChatTypeHolder(holder, position)
        }
    }

    fun onBindChatTypeHolder(holder: ChatTypeHolder, position: Int) {
        val chatType = items[position].item as SettingUI
        holder.fill(chatType)
        // The listener is read when the click happens, so one set after binding still applies, and
        // a null listener makes the click do nothing.
        holder.relativeContent.setOnClickListener {
            onItemClickListener?.onChatTypeClick(chatType.type)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun getItemCount(): Int = items.size

    // Contacts are grouped under a sticky header by the first letter of their name
    override fun getHeaderId(position: Int): Long {
        // Example: "Anna" gives 'A'.code = 65 but "anna" gives 97, so case splits groups; a null
        // or empty name gives 32 from the space, and every non-contact row gets -1.
        return if (items[position].type == context.resources.getInteger(R.integer.item_contact)) {
            val name = (items[position].item as UserUI).name ?: ""
            if (name.isNotEmpty()) {
                return name[0].code.toLong()
            } else {
                return ' '.code.toLong()
            }
        } else {
            -1
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderHolder {
        val view = layoutInflater.inflate(R.layout.adapter_newmessage_sticky_header, parent, false)
        return HeaderHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: HeaderHolder?, position: Int) {
        // Assumes the position holds a UserUI; a null holder throws through !!.
        val ui = items[position].item as UserUI
        holder!!.bind(ui)
    }

    class ChatTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txGroupName: AppCompatTextView = itemView.findViewById(R.id.txt_group_name)
        val imgIcon: ImageView = itemView.findViewById(R.id.img_icon)
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.relative_content)

        fun fill(chatType: SettingUI) {
            txGroupName.text = chatType.name
            imgIcon.setImageResource(chatType.iconId)
        }
    }

    open class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtLetter = view.findViewById(R.id.txt_letter) as TextView

        /**
         * Follows the same first-character rule as getHeaderId, so the letter shown matches the
         * group id.
         */
        fun bind(user: UserUI) {
            val letter = user.name ?: ""
            txtLetter.text = if (letter.isNotEmpty()) {
                letter[0].toString()
            } else {
                " "
            }
        }
    }

    interface OnItemClickListener {
        fun onChatTypeClick(type: Int)
        fun onUserClick(userUI: UserUI)
    }
}

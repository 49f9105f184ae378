/*
 * Shows a group's info screen as one RecyclerView list of mixed rows: setting toggles, a resend
 * row, an add-members row and participant profile rows. Each BaseChatAdapterItem carries a type
 * integer. getItemViewType returns it, and onCreateViewHolder and onBindViewHolder compare it with
 * integer resources to choose a layout, a holder class and a bind method; the item payload is then
 * cast to SettingUI or ParticipantUI to match. Taps and toggles go out through the optional
 * OnItemsClickListener, so rows do nothing while no listener is set. The list is replaced with
 * updateItems, extended with addItems or patched with notifyItem, and profile rows read the
 * isInvite flag when they are bound.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.groupinfo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.ParticipantUI
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

/**
 * Each participant id is compared with adminId to mark the admin row. chatType is matched against
 * ChatType.GROUP and ChatType.CHANNEL values to choose the profile row icons.
 */
class GroupInfoAdapter(context: Context, val adminId: String, val chatType: Int, var isInvite:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Injected in init, so it is set before any profile row is bound and handed to
     * ProfileHolder.fill.
     */
    @Inject
    lateinit var globalSetting: GlobalSetting

    var onItemsClickListener: OnItemsClickListener? = null

    /**
     * Backing list indexed directly by adapter position. Each entry's type selects the row kind
     * and its item holds the payload for that kind.
     */
    private val itemList = ArrayList<BaseChatAdapterItem<String>>()
    var context: Context = context
    /**
     * Built once in init from the constructor context, so assigning a new context later does not
     * change which inflater creates rows.
     */
    private val layoutInflater: LayoutInflater
    private val glideAvatarRequestOptions = RequestOptions()

    init {
        // The !! throws if the application component has not been created before this adapter is
        // constructed.
        App.applicationComponent!!.inject(this@GroupInfoAdapter)
        layoutInflater = LayoutInflater.from(this.context)
        glideAvatarRequestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        glideAvatarRequestOptions.error(R.drawable.ic_error_photo)
    }

    /**
     * Replaces the whole list. isInvite is set before notifyDataSetChanged so every profile row
     * rebound by that call sees the new flag.
     */
    fun updateItems(items: MutableList<BaseChatAdapterItem<String>>, invite:Boolean) {
        this.itemList.clear()
        this.itemList.addAll(items)
        isInvite = invite
        this.notifyDataSetChanged()
    }

    //Add list with items
     fun addItems(newItems: MutableList<BaseChatAdapterItem<String>>) {
        // The old count is read before addAll so the inserted range starts at the old end. For
        // example, 5 existing items plus 3 new ones notify positions 5 to 7; an empty list
        // notifies a zero-length range.
        val prev = this.itemCount
        this.itemList.addAll(newItems)
        this.notifyItemRangeInserted(prev, newItems.size)
    }

    //Notify only one item in the recycler view by position
    fun notifyItem(pos: Int, item: BaseChatAdapterItem<String>) {
        // Positions at or past the end are ignored without notice. A negative pos passes this
        // check and makes the list assignment throw.
        if (pos < this.itemCount) {
            itemList[pos] = item
            this.notifyItemChanged(pos)
        }
    }

    fun onBindNotificationItem(holder: NotificationsHolder, position: Int) {
        val item: Any? = itemList[position].item
        // Throws ClassCastException if a row typed as a notification carries something other than
        // a SettingUI.
        val settingUI = item as SettingUI

        // The old listener is removed before isChecked is set, so restoring state on a recycled
        // switch does not fire the previous row's callback.
        holder.switchEnable.setOnCheckedChangeListener(null)
        holder.switchEnable.isChecked = settingUI.checked
        holder.txtText.text = settingUI.name
        // The send layout is hidden on every bind, so setting rows never show it.
        holder.layoutSend.visibility = View.GONE
        // The setting type picks the callback. Any other type throws only when the switch is
        // toggled, not when the row is bound.
        holder.switchEnable.setOnCheckedChangeListener { _, isChecked ->
            when (settingUI.type) {
                GroupInfoPresenter.TYPE_NOTIFICATIONS -> onItemsClickListener?.onNotification(isChecked)
                GroupInfoPresenter.TYPE_INVITE -> onItemsClickListener?.onInvite(isChecked)
                GroupInfoPresenter.TYPE_STORY -> onItemsClickListener?.onStory(isChecked)
                else -> throw IllegalArgumentException("ViewType ${settingUI.type} is wrong")
            }
        }
    }

    fun onCreateNotificationItem(parent: ViewGroup, viewType: Int): NotificationsHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = layoutInflater.inflate(R.layout.adapter_setting_notifications, parent, false)
        return GroupInfoAdapter.NotificationsHolder(view)
    }

    fun onCreateRecendItem(parent: ViewGroup, viewType: Int): AddRecendHolder {
        val view = layoutInflater.inflate(R.layout.adapter_group_info_recend_item, parent, false)
        return GroupInfoAdapter.AddRecendHolder(view)
    }

    fun onBindRecendItem(holder: AddRecendHolder, position: Int) {
        val item: Any? = itemList[position].item
        // Same cast rule as notification rows: the payload must be a SettingUI.
        val settingUI = item as SettingUI

        holder.relativeContent.setOnClickListener {
                  // Only TYPE_RECEND_SMS is handled here. Any other type throws when the row is
                  // clicked.
                  when (settingUI.type) {
                GroupInfoPresenter.TYPE_RECEND_SMS -> onItemsClickListener?.recendSms()
                else -> throw IllegalArgumentException("ViewType ${settingUI.type} is wrong")
            }
        }
    }

    fun onCreateAddMemberItem(parent: ViewGroup, viewType: Int): AddMembersHolder {
        val view = layoutInflater.inflate(R.layout.adapter_group_info_addmembers, parent, false)
        return GroupInfoAdapter.AddMembersHolder(view)
    }

    fun onBindAddMemberItem(holder: AddMembersHolder, position: Int) {
        val item: Any? = itemList[position].item
        val settingUI = item as SettingUI

        // Only the title comes from the setting; the tap reports no data, just the add-members
        // event.
        holder.txtTitle.text = settingUI.name
        holder.relativeContent.setOnClickListener {
            onItemsClickListener?.onAddMembers()
        }
    }

    fun onCreateProfileItem(parent: ViewGroup, viewType: Int): ProfileHolder {
        val view = layoutInflater.inflate(R.layout.adapter_group_info_profile, parent, false)
        return GroupInfoAdapter.ProfileHolder(view)
    }

    fun onBindProfileItem(holder: ProfileHolder, position: Int, payloads: MutableList<Any>?) {
        // Any non-empty payload list skips binding, so a partial-change notify leaves the profile
        // row as it was. Only an empty list leads to a full bind. A null list throws because of
        // the !!.
        if (payloads!!.isEmpty()){
            onBindProfileItem(holder, position)
        }
    }

    fun onBindProfileItem(holder: ProfileHolder, position: Int) {

        val item : Any? = itemList[position].item
        val participantUI = item as ParticipantUI

        // The main fields are filled first and the last-seen text second. Both read the same
        // ParticipantUI.
        holder.fill(participantUI, this.context, this.onItemsClickListener, adminId, chatType, globalSetting, isInvite)
        holder.fillLastSeen(participantUI, context.applicationContext)
    }

    /**
     * Resource integers are looked up on every call, and the first matching branch wins. A type
     * with no matching resource throws instead of creating a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when {
            viewType == this.context.resources.getInteger(R.integer.group_info_notification) -> onCreateNotificationItem(parent, viewType)
            viewType == this.context.resources.getInteger(R.integer.group_info_recend_sms) -> onCreateRecendItem(parent, viewType)
            viewType == this.context.resources.getInteger(R.integer.group_info_add_member) -> onCreateAddMemberItem(parent, viewType)
            viewType == this.context.resources.getInteger(R.integer.group_info_profile) -> onCreateProfileItem(parent, viewType)
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }

    /**
     * RecyclerView binds through this payload overload. Only profile rows pass the payloads on;
     * the other row kinds always rebind fully.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val itemType = getItemViewType(position)
        when {
            itemType == this.context.resources.getInteger(R.integer.group_info_notification) -> onBindNotificationItem(
                holder as NotificationsHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_recend_sms) -> onBindRecendItem(
                holder as AddRecendHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_add_member) -> onBindAddMemberItem(
                holder as AddMembersHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_profile) -> onBindProfileItem(
                holder as ProfileHolder,
                position,
                payloads
            )
            else -> throw IllegalArgumentException("ViewType $itemType is wrong")
        }
    }

    /**
     * This overload ignores payloads and always binds the row fully, including profile rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when {
            itemType == this.context.resources.getInteger(R.integer.group_info_notification) -> onBindNotificationItem(
                holder as NotificationsHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_recend_sms) -> onBindRecendItem(
                holder as AddRecendHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_add_member) -> onBindAddMemberItem(
                holder as AddMembersHolder,
                position
            )
            itemType == this.context.resources.getInteger(R.integer.group_info_profile) -> onBindProfileItem(
                holder as ProfileHolder,
                position
            )
            else -> throw IllegalArgumentException("ViewType $itemType is wrong")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The same stored integer is later compared with the resources in both the create and bind
        // methods.
        return itemList[position].type
    }

    override fun getItemCount() = itemList.size

    /**
     * Child views are found once when the holder is created and then reused on every bind.
     */
    class NotificationsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val switchEnable: Switch = itemView.findViewById(R.id.switch_enable)
        val txtText: TextView = itemView.findViewById(R.id.txt_text)
        val txtSend: TextView = itemView.findViewById(R.id.txt_send_message)
        val layoutSend: RelativeLayout = itemView.findViewById(R.id.layout_send_message)
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.relativeContent)
    }

    class AddRecendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.layout_resend_sms)
    }

    class AddMembersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.relative_content)
        val txtTitle: TextView  = itemView.findViewById(R.id.txt_title)
    }

    class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutDel: LinearLayout = itemView.findViewById(R.id.layout_del)
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.relative_profile_content)
        val txtName: AppCompatTextView = itemView.findViewById(R.id.txt_name)
        val imgAvatar: CircleImageView = itemView.findViewById(R.id.img_avatar)
        val txtLastSeen: AppCompatTextView = itemView.findViewById(R.id.txt_last_seen)
        val imgDelete: ImageView = itemView.findViewById(R.id.img_delete)
        val txtStatus: AppCompatTextView = itemView.findViewById(R.id.txt_status)

        /**
         * Sets the name, avatar, admin label, delete control and row tap for one participant.
         * Icons and visibility depend on chatType, isInvite and whether the participant's id
         * equals adminId.
         */
        fun fill(participant: ParticipantUI, context: Context, userInterface: OnItemsClickListener?, adminId:String, chatType:Int, globalSetting: GlobalSetting, isInvite:Boolean) {

            val user = participant.userUI
            var fullName = user.name

            // A null name becomes an empty string, so the avatar helper and the name text always
            // get a non-null value.
            if (fullName == null) fullName = ""

            // The text size comes from the text_large dimension, and 56 dp is converted to pixels
            // by toPx.
            ViewUtils.fillAvatar(context.applicationContext, user.avatarUrl, imgAvatar,
                context.resources.getDimension(R.dimen.text_large).toInt(), 56.toPx(), fullName, fullName, null)

            txtName.text = fullName
            imgAvatar.post {
                // Set the background to transparent, then invalidate the image view.
                imgAvatar.setBackgroundColor(Color.TRANSPARENT);
                imgAvatar.postInvalidate()
            }
            // The admin label text is written only for the row whose id equals adminId.
            if (participant.userUI.id == adminId){

                txtStatus.text = context.applicationContext.getString(R.string.txt_admin)

            }
            else if (participant.userUI.id == adminId && !isInvite){

                txtStatus.text = context.applicationContext.getString(R.string.txt_admin)
                txtStatus.text = ""

            }

            // Deletable users show the delete layout. Non-deletable users hide it and drop its
            // listener, so a recycled row cannot keep an old click handler.
            if (user.deletable){

                layoutDel.visibility = View.VISIBLE

                layoutDel.setOnClickListener {
                }

            }
            else{
                layoutDel.visibility = View.GONE
                layoutDel.setOnClickListener (null)
            }


            // In group chats, the admin row with isInvite false shows the status and a star icon.
            // With isInvite true, every row gets the star icon and loses its delete listener.
            // Otherwise the status is hidden and the delete icon is shown.
            if (chatType == ChatType.GROUP.value) {
                if (!isInvite && participant.userUI.id == adminId) {
                    txtStatus.visibility = View.VISIBLE
                    imgDelete.setImageResource(R.drawable.ic_star_outline)
                    layoutDel.setOnClickListener(null)
                } else if (isInvite){
                    imgDelete.setImageResource(R.drawable.ic_star_outline)
                    layoutDel.setOnClickListener(null)
                }
                else{
                    txtStatus.visibility = View.GONE
                    imgDelete.setImageResource(R.drawable.ic_delete_user)
                }
            }

            // In channels isInvite is not consulted. The admin row shows the status and the star
            // icon with no delete listener, and every other row shows the delete icon with the
            // status hidden.
            if (chatType == ChatType.CHANNEL.value) {
              if (participant.userUI.id == adminId){
                  txtStatus.visibility = View.VISIBLE
                  imgDelete.setImageResource(R.drawable.ic_star_outline)
                  layoutDel.setOnClickListener(null)
              }
                else{
                  txtStatus.visibility = View.GONE
                  imgDelete.setImageResource(R.drawable.ic_delete_user)
              }
            }

            // A tap anywhere in the row content reports the participant's user id.
            relativeContent.setOnClickListener {
                userInterface?.onClickUser(user.id)
            }


        }

        fun fillLastSeen(participant: ParticipantUI, context: Context) {

            val user = participant.userUI

            // The displayed text is built by ChatUtils from the user's lastSeen value and online
            // flag.
            txtLastSeen.text = ChatUtils.lastSeen(context.applicationContext, user.lastSeen, user.online)

        }
    }

    /**
     * Implemented by the screen that hosts the list. The toggle callbacks receive the switch's new
     * checked state, and the profile callbacks receive a user id.
     */
    interface OnItemsClickListener {
        fun onClickUser(profileId:String)
        fun onAddMembers()
        fun onNotification(enable:Boolean)
        fun recendSms()
        fun onInvite(enable:Boolean)
        fun onStory(enable:Boolean)
        fun onDeleteUser(profileId: String)
    }
}

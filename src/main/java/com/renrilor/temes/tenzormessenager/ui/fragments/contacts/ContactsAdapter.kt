/*
 * Fills the two-section contact list with real data: app users become UserUI rows with avatar,
 * name and last-seen text, and contacts outside the app become ContactModel rows with name, phone
 * number and an invite label. updateContacts replaces the app users through a DiffUtil pass.
 * notifyOnlineStatus triggers a payload-only rebind. The payload overload of onBindAppUserView
 * decodes the flags, so a status change touches only the last-seen text. A tap on an app-user row
 * sends that row's UserUI to onContactClickListener, and the base class handles view types and
 * position shifting.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.localresource.models.ContactModel
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import com.renrilor.temes.tenzormessenager.utils.ChatUtils
import com.renrilor.temes.tenzormessenager.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import androidx.recyclerview.widget.DiffUtil

class ContactsAdapter(var context: Context) :
        BaseContactsAdapter<ContactsAdapter.AppUserHolder, ContactsAdapter.NotAppUserHolder>() {

    /**
     * Read when a row is bound, so a listener set later reaches only rows bound after that.
     */
    var onContactClickListener: OnContactClickListener? = null

    private val layoutInflater: LayoutInflater
    private val glideRequestOptions: RequestOptions

    private var appUserList = mutableListOf<UserUI>()
    private var notAppUserList = mutableListOf<ContactModel>()

    init {
        layoutInflater = LayoutInflater.from(context)

        glideRequestOptions = RequestOptions()
        glideRequestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        glideRequestOptions.error(R.drawable.ic_error_photo)
    }

    /**
     * Diffs old data against new data with an empty non-app section, so after this call the list
     * shows only app users. The lists are replaced before dispatchUpdatesTo, so rows rebound by
     * the dispatched notifications read the new data.
     */
    fun updateContacts(appUsers: List<UserUI>) {
        val diffUtilCallback = ContactAdapterDiffUtil(arrayListOf(), appUsers, appUserList, notAppUserList)
        val result = DiffUtil.calculateDiff(diffUtilCallback)

        this.notAppUserList.clear()

        this.appUserList.clear()
        this.appUserList.addAll(appUsers)

        result.dispatchUpdatesTo(this)
    }

    /**
     * Sends only the status flag as the payload, so the row refreshes its last-seen text without
     * reloading the avatar; for app users, pos indexes appUserList directly.
     */
    fun notifyOnlineStatus(pos: Int) {
        val update = mutableSetOf(ContactAdapterDiffUtil.UPDATE_STATUS)
        notifyItemChanged(pos, update)
    }

    override fun onCreateAppUserHolder(parent: ViewGroup, viewType: Int): AppUserHolder {
        val view = layoutInflater.inflate(R.layout.adapter_contacts_appuser, parent, false)
        return AppUserHolder(
                view
        )
    }

    override fun onCreateNotAppUserViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): NotAppUserHolder {
        val view = layoutInflater.inflate(R.layout.adapter_contacts_notappuser, parent, false)
        return NotAppUserHolder(
                view
        )
    }

    /**
     * Full bind: fill sets the avatar, name and click action, and fillLastSeen sets the status
     * text.
     */
    override fun onBindAppUserView(holder: AppUserHolder, position: Int) {
        val user = appUserList[position]
        holder.fill(user, context, onContactClickListener)
        holder.fillLastSeen(user, context.applicationContext)
    }

    override fun onBindNotAppUserView(holder: NotAppUserHolder, position: Int) {
        val user = notAppUserList[position]

        holder.txtInvite.text = context.applicationContext.getString(R.string.text_invite_user)
        holder.txtName.text = user.name
        holder.txtPhone.text = user.number

        // Clicks on contacts outside the app do nothing
        holder.relativeСontent.setOnClickListener {
        }
    }

    override fun getAppUserCount() = appUserList.size

    override fun getNotAppUserCount() = notAppUserList.size

    /**
     * The base class passes the raw adapter position here, which equals the appUserList index
     * because app users come first. Only the first payload is read, as a set of flags:
     * UPDATE_STATUS reruns fillLastSeen, and UPDATE_AVATAR reruns fill, which also resets the name
     * and click action. With no payloads the row is fully bound.
     */
    override fun onBindAppUserView(holder: AppUserHolder, position: Int, payloads: MutableList<Any>?) {
        val payload = payloads
        if (!payload.isNullOrEmpty()) {
            // The set comes from ContactAdapterDiffUtil or notifyOnlineStatus; its elements are
            // read as Number and converted to Int before they are matched against the flags.
            val payloadListInt = payload.firstOrNull() as Set<Number>?
            val user = appUserList[position]

            payloadListInt?.forEach {
                when (it.toInt()) {
                    ContactAdapterDiffUtil.UPDATE_STATUS -> holder.fillLastSeen(
                            user,
                            context.applicationContext
                    )
                    ContactAdapterDiffUtil.UPDATE_AVATAR -> holder.fill(user, context, onContactClickListener)
                }
            }
        } else
            onBindAppUserView(holder, position)
    }

    open class AppUserHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val txtLastSeen: AppCompatTextView = itemView.findViewById(R.id.txt_last_seen)
        val txtName: AppCompatTextView = itemView.findViewById(R.id.txt_name)
        val imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar)
        val relativeСontent: RelativeLayout = itemView.findViewById(R.id.relative_content)

        fun fill(user: UserUI, context: Context, onContactClickListener: OnContactClickListener?) {

            val name = user.name ?: ""

            // The avatar comes from ViewUtils.preloadUserAvatar for the user's profile type,
            // loaded with disk caching turned off for this request manager.
            Glide
                    .with(context.applicationContext)
                    .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(
                            ViewUtils.preloadUserAvatar(
                                    context.applicationContext,
                                    user.profileType
                            )
                    )
                    .into(imgAvatar)
            txtName.text = name

            // Runs on a later pass of the UI thread, clearing the background color and asking for
            // a redraw.
            imgAvatar.post {
                imgAvatar.setBackgroundColor(Color.TRANSPARENT)
                imgAvatar.postInvalidate()
            }

            // The listener is captured as it was passed in at bind time; with a null listener,
            // taps do nothing.
            relativeСontent.setOnClickListener {
                onContactClickListener?.onContactClick(user)
            }
        }

        /**
         * ChatUtils.lastSeen turns the last-seen value and the online flag into the text that is
         * shown.
         */
        fun fillLastSeen(user: UserUI, context: Context) {
            txtLastSeen.text = ChatUtils.lastSeen(
                    context.applicationContext,
                    user.lastSeen,
                    user.online
            )
        }
    }

    /**
     * Holds the views of a non-app contact row, which onBindNotAppUserView fills.
     */
    class NotAppUserHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val txtName = itemView.findViewById<AppCompatTextView>(R.id.txt_name_not_app)
        val txtPhone = itemView.findViewById<AppCompatTextView>(R.id.txt_phone)
        val relativeСontent = itemView.findViewById<RelativeLayout>(R.id.relative_content_not_app)
        val txtInvite = itemView.findViewById<AppCompatTextView>(R.id.txt_invite)
    }

    /**
     * Receives the UserUI of the tapped app-user row.
     */
    interface OnContactClickListener {
        fun onContactClick(contact: UserUI)
    }
}

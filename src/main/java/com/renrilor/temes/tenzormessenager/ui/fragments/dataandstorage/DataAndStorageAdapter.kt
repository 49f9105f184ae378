/*
 * A RecyclerView adapter for a data and storage settings screen that builds three kinds of card
 * rows entirely in code: auto-download, per-media storage usage, and cache size. Each row kind is
 * chosen from the item's type. updateSettings sets the item list, while storage sizes and cache
 * size arrive separately through updateResourcesMap and updateCacheSize. Those two store the value
 * on the adapter and refresh only the first matching row with a payload. Binding passes the stored
 * value and the current settingClickListener into the holder's fillCell, which writes formatted
 * sizes and wires row clicks to clearResource or clearCache. Until a value arrives, the rows keep
 * the "calculating" text set when the holder was built.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.dataandstorage

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

import javax.inject.Inject

/**
 * context is used to build every FrameLayout, CardView and LinearLayout by hand. It is a var, so
 * reassigning it only affects holders created afterwards.
 */
class DataAndStorageAdapter(var context: Context) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Backing list for positions. Each item's type decides the row kind, so the order here is the
     * on-screen order.
     */
    private val settingsItems: MutableList<BaseAdapterItem<SettingUI>> = mutableListOf()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The listener can be null. Holders receive it only at bind time through fillCell, so a
     * listener set after binding takes effect only once the row is bound again. Until then, clicks
     * call the listener the row was last bound with, or do nothing if that was null.
     */
    var settingClickListener: DataAndStorageAdapter.SettingClickListener? = null

    /**
     * Replaces the whole list and rebinds every row. The items are copied into settingsItems, so
     * later changes to the caller's list are not seen.
     */
    fun updateSettings(items: List<BaseAdapterItem<SettingUI>>) {
        settingsItems.clear()
        settingsItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Refreshes the first auto-download row, if any. indexOfFirst returns -1 when no item has this
     * type, and then nothing is notified. The non-empty Any() payload sends the update through the
     * payload overload of onBindViewHolder.
     */
    fun updateAutoDownload() {
        val index = settingsItems.indexOfFirst { it.type == DataAndStorageAdapter.TYPE_AUTO_DOWNLOAD }
        if (index != -1) notifyItemChanged(index, Any())
    }

    /**
     * Stays null until the first updateResourcesMap call. While it is null, onBindStorageHolder
     * does nothing and the storage row keeps its "calculating" texts.
     */
    private var resourcesMap: HashMap<MessageType, Long>? = null
    /**
     * Keeps the caller's map itself, not a copy. If the caller mutates it later, the next bind of
     * the storage row shows the new contents even without another call here.
     */
    fun updateResourcesMap(resourcesMap: HashMap<MessageType, Long>) {
        this.resourcesMap = resourcesMap
        val index = settingsItems.indexOfFirst { it.type == DataAndStorageAdapter.TYPE_STORAGE }
        if (index != -1) notifyItemChanged(index, Any())
    }

    /**
     * Null until updateCacheSize is called. Null leaves the cache row showing "calculating".
     */
    private var cacheSize: Long? = null
    /**
     * Stores the size, then refreshes only the first cache row. If the cache row is not in the
     * list yet, the size is still kept and shown once that row is bound.
     */
    fun updateCacheSize(size: Long) {
        cacheSize = size
        val index = settingsItems.indexOfFirst { it.type == DataAndStorageAdapter.TYPE_CACHE }
        if (index != -1) notifyItemChanged(index, Any())
    }

    override fun getItemCount(): Int {
        return settingsItems.size
    }

    /**
     * Full bind. The cast for each type relies on onCreateViewHolder having produced the matching
     * holder class for the same view type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_AUTO_DOWNLOAD -> onBindAutoDownloadHolder(holder as AutoDownloadHolder, position)
            TYPE_STORAGE -> onBindStorageHolder(holder as StorageHolder, position)
            TYPE_CACHE -> onBindCacheHolder(holder as CacheHolder, position)
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }
    }

    /**
     * The payloads are ignored and the row gets the same full bind as the two-argument overload.
     * This works because fillCell rewrites every value text and listener each time. The payload
     * mainly tells RecyclerView the change is partial, so the existing holder can be rebound in
     * place.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_AUTO_DOWNLOAD -> onBindAutoDownloadHolder(holder as AutoDownloadHolder, position)
            TYPE_STORAGE -> onBindStorageHolder(holder as StorageHolder, position)
            TYPE_CACHE -> onBindCacheHolder(holder as CacheHolder, position)
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }
    }

    /**
     * Any view type outside the three constants throws IllegalArgumentException. Every item passed
     * to updateSettings must therefore carry TYPE_AUTO_DOWNLOAD, TYPE_STORAGE or TYPE_CACHE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            TYPE_AUTO_DOWNLOAD -> onCreateAutoDownloadHolder(parent, viewType)
            TYPE_STORAGE -> onCreateStorageHolder(parent, viewType)
            TYPE_CACHE -> onCreateCacheHolder(parent, viewType)
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }
    }

    /**
     * The view type is simply the item's type. For example, an item with type 2 gets a
     * StorageHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return settingsItems[position].type
    }

    /**
     * The frame is built from the adapter's context and not inflated into parent, so parent and
     * viewType are not used. Its layout params are set explicitly so that the row spans the full
     * list width and wraps its card.
     */
    fun onCreateAutoDownloadHolder(parent: ViewGroup, viewType: Int): AutoDownloadHolder {
        val frame = FrameLayout(context)
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return AutoDownloadHolder(frame)
    }

    fun onCreateStorageHolder(parent: ViewGroup, viewType: Int): StorageHolder {
        val frame = FrameLayout(context)
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return StorageHolder(frame)
    }

    /**
     * Does nothing until resourcesMap has been set. position is not used because the storage row's
     * data lives on the adapter, not in the item.
     */
    fun onBindStorageHolder(holder: DataAndStorageAdapter.StorageHolder, position: Int) {
        resourcesMap?.let { holder.fillCell(it, settingClickListener) }
    }

    fun onCreateCacheHolder(parent: ViewGroup, viewType: Int): CacheHolder {
        val frame = FrameLayout(context)
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CacheHolder(frame)
    }

    /**
     * Same pattern as the storage row: the size comes from the adapter field, and a null size
     * leaves the holder unchanged.
     */
    fun onBindCacheHolder(holder: DataAndStorageAdapter.CacheHolder, position: Int) {
        cacheSize?.let { holder.fillCell(it, settingClickListener) }
    }

    fun onBindAutoDownloadHolder(holder: DataAndStorageAdapter.AutoDownloadHolder, position: Int) { }

    /**
     * Builds a card with a header and two fixed-height rows, labelled with the mobile network and
     * Wi-Fi strings, whose value texts start empty. The init block needs App.applicationComponent
     * to be set before any holder of this type is created; otherwise the !! throws
     * NullPointerException. The inject call fills globalSetting.
     */
    class AutoDownloadHolder(val frame: FrameLayout) : ViewHolder(frame) {

        @Inject
        lateinit var globalSetting: GlobalSetting
        val txtMobileValue: TextView
        val mobileView: View
        val txtWifiValue: TextView
        val wifiView: View

        init{
            // Injection runs first in init, so globalSetting is populated before any view in this
            // holder is built.
            App.applicationComponent!!.inject(this)
            val cardView = CardView(frame.context)
            val cardParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only a bottom margin is set here, while the storage and cache cards also set a top
            // margin.
            cardParams.bottomMargin = toPx(8)
            cardView.layoutParams = cardParams

            cardView.cardElevation = toPx(4f)
            cardView.setCardBackgroundColor(Color.WHITE)

            val container = LinearLayout(frame.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.setPadding(0, toPx(8), 0, 0)
            container.orientation = LinearLayout.VERTICAL

            val txtHeader = TextView(frame.context)
            val headerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerParams.marginStart = toPx(16)
            headerParams.marginEnd = toPx(16)
            txtHeader.layoutParams = headerParams
            txtHeader.setTextColor(Color.BLACK)
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // A new LocaleController is created for each label. It is given both a string key and
            // a resource id for the text.
            txtHeader.text = LocaleController().getStringInternal("txt_auto_download_media",R.string.txt_auto_download_media)
            container.addView(txtHeader)

            val inflater = LayoutInflater.from(itemView.context)
            // Because the layout is inflated with a null root, its root layout params are dropped.
            // The next line therefore sets LinearLayout params with a fixed 72 height.
            val mobile = inflater.inflate(R.layout.adapter_setting_item_info, null)
            mobile.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(72))

            val txtMobileName = mobile.findViewById<TextView>(R.id.name)
            txtMobileName.text = LocaleController().getStringInternal("txt_mobile_network",R.string.txt_mobile_network)
            txtMobileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtMobileValue = mobile.findViewById<TextView>(R.id.txt_value)
            txtMobileValue.text = ""
            txtMobileValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The local val shadows the property of the same name, so the property is assigned
            // through this.
            this.txtMobileValue = txtMobileValue
            mobileView = mobile
            container.addView(mobileView)

            val wifiMedia: View = inflater.inflate(R.layout.adapter_setting_item_info, null)
            wifiMedia.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(72))

            val txtWifiName = wifiMedia.findViewById<TextView>(R.id.name)
            txtWifiName.text = LocaleController().getStringInternal("txt_wifi",R.string.txt_wifi)
            txtWifiName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtWifiValue = wifiMedia.findViewById<TextView>(R.id.txt_value)
            txtWifiValue.text = ""
            txtWifiValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            this.txtWifiValue = txtWifiValue
            wifiView = wifiMedia
            container.addView(wifiView)

            cardView.addView(container)
            frame.addView(cardView)
        }

    }

    /**
     * Builds one card with a header and five rows, in this order: images, video, voice, documents,
     * and the row backed by MessageType.UNSUPPORTED. Each row's size text shows "calculating"
     * until fillCell writes a size into it. The size views and row views are kept as fields so
     * that fillCell can update texts and click listeners on later binds.
     */
    class StorageHolder(val frame: FrameLayout) : ViewHolder(frame) {

        val txtImagesSizeView: TextView
        val txtVideoSizeView: TextView
        val txtVoicesSizeView: TextView
        val txtOtherSizeView: TextView
        val txtUpdateSizeView: TextView

        val imagesView: View
        val videoView: View
        val voiceView: View
        val otherView: View
        val updateView: View

        init {
            val cardView = CardView(frame.context)
            val cardParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cardParams.topMargin = toPx(8)
            cardParams.bottomMargin = toPx(8)
            cardView.layoutParams = cardParams

            cardView.cardElevation = toPx(4f)
            cardView.setCardBackgroundColor(Color.WHITE)

            val container = LinearLayout(frame.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.setPadding(0, toPx(8), 0, 0)
            container.orientation = LinearLayout.VERTICAL

            val txtHeader = TextView(frame.context)
            val headerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerParams.marginStart = toPx(16)
            headerParams.marginEnd = toPx(16)
            txtHeader.layoutParams = headerParams
            txtHeader.setTextColor(Color.BLACK)
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            txtHeader.text = LocaleController().getStringInternal("text_storage",R.string.text_storage)
            container.addView(txtHeader)

            val inflater = LayoutInflater.from(itemView.context)
            val images = inflater.inflate(R.layout.adapter_setting_item, null)
            images.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtImagesName = images.findViewById<TextView>(R.id.name)
            txtImagesName.text = LocaleController().getStringInternal("text_clear_images",R.string.text_clear_images)
            txtImagesName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtImages = images.findViewById<TextView>(R.id.txt_picked)
            // This cast assumes txt_picked sits in a RelativeLayout inside adapter_setting_item;
            // any other parent type throws ClassCastException. The params object is changed in
            // place, so the new marginEnd applies at the next layout pass.
            val marginImages = txtImages.layoutParams as RelativeLayout.LayoutParams
            marginImages.marginEnd = toPx(16)
            txtImages.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtImagesSizeView = txtImages
            txtImagesSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)


            // The row's arrow image is hidden. Each storage row is made clickable in fillCell
            // instead.
            val arrowImages = images.findViewById<View>(R.id.img_arrow)
            arrowImages.visibility = View.GONE

            imagesView = images
            container.addView(imagesView)

            val videos = inflater.inflate(R.layout.adapter_setting_item, null)
            videos.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtVideosName = videos.findViewById<TextView>(R.id.name)
            txtVideosName.text = LocaleController().getStringInternal("text_clear_video",R.string.text_clear_video)
            txtVideosName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtVideoSize = videos.findViewById<TextView>(R.id.txt_picked)
            val marginVideo = txtVideoSize.layoutParams as RelativeLayout.LayoutParams
            marginVideo.marginEnd = toPx(16)
            txtVideoSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtVideoSizeView = txtVideoSize
            txtVideoSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)

            val arrowVideo = videos.findViewById<View>(R.id.img_arrow)
            arrowVideo.visibility = View.GONE

            videoView = videos
            container.addView(videoView)

            val voice = inflater.inflate(R.layout.adapter_setting_item, null)
            voice.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtVoiceName = voice.findViewById<TextView>(R.id.name)
            txtVoiceName.text = LocaleController().getStringInternal("text_clear_voices",R.string.text_clear_voices)
            txtVoiceName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtVoiceSize = voice.findViewById<TextView>(R.id.txt_picked)
            val marginVoice = txtVoiceSize.layoutParams as RelativeLayout.LayoutParams
            marginVoice.marginEnd = toPx(16)
            txtVoiceSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtVoicesSizeView = txtVoiceSize
            txtVoicesSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)

            val arrowVoice = voice.findViewById<View>(R.id.img_arrow)
            arrowVoice.visibility = View.GONE

            voiceView = voice
            container.addView(voiceView)

            // The row kept in the local named important shows MessageType.DOCUMENT sizes and is
            // stored as otherView.
            val important = inflater.inflate(R.layout.adapter_setting_item, null)
            important.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtImportantName = important.findViewById<TextView>(R.id.name)
            txtImportantName.text = LocaleController().getStringInternal("text_clear_documents",R.string.text_clear_documents)
            txtImportantName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtOtherSize = important.findViewById<TextView>(R.id.txt_picked)
            val marginOther = txtOtherSize.layoutParams as RelativeLayout.LayoutParams
            marginOther.marginEnd = toPx(16)
            txtOtherSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtOtherSizeView = txtOtherSize
            txtOtherSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)

            val arrowImportant = important.findViewById<View>(R.id.img_arrow)
            arrowImportant.visibility = View.GONE

            otherView = important
            container.addView(otherView)

            // The row kept in notImportant shows MessageType.UNSUPPORTED sizes and is stored as
            // updateView.
            val notImportant = inflater.inflate(R.layout.adapter_setting_item, null)
            notImportant.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtUpdateName = notImportant.findViewById<TextView>(R.id.name)
            txtUpdateName.text = LocaleController().getStringInternal("text_clear_updates",R.string.text_clear_updates)
            txtUpdateName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            val txtUpdateSize = notImportant.findViewById<TextView>(R.id.txt_picked)
            val marginUpdate = txtUpdateSize.layoutParams as RelativeLayout.LayoutParams
            marginUpdate.marginEnd = toPx(16)
            txtUpdateSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtUpdateSizeView = txtUpdateSize
            txtUpdateSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)

            val arrowNotImportant = notImportant.findViewById<View>(R.id.img_arrow)
            arrowNotImportant.visibility = View.GONE

            updateView = notImportant
            container.addView(updateView)

            cardView.addView(container)
            frame.addView(cardView)
        }


        /**
         * Walks the map and writes a formatted size into the row matching each of the five handled
         * types; any other MessageType key is skipped. A row whose type has no key keeps its
         * current text. For example, with a map of {IMAGE=2048, VIDEO=0}, only the images and
         * video rows change and the other three still show "calculating". The click listeners are
         * reassigned on every call so they capture the listener passed in.
         */
        fun fillCell(resourcesMap: HashMap<MessageType, Long>, settingClickListener: SettingClickListener?) {
            resourcesMap.forEach { (type, size) ->
                when(type){
                    MessageType.IMAGE -> {
                        txtImagesSizeView.text = AndroidUtil.formatFileSize(size)
                    }
                    MessageType.VIDEO -> {
                        txtVideoSizeView.text = AndroidUtil.formatFileSize(size)
                    }
                    MessageType.VOICE -> {
                        txtVoicesSizeView.text = AndroidUtil.formatFileSize(size)
                    }
                    MessageType.DOCUMENT -> {
                        txtOtherSizeView.text = AndroidUtil.formatFileSize(size)
                    }
                    MessageType.UNSUPPORTED -> {
                        txtUpdateSizeView.text = AndroidUtil.formatFileSize(size)
                    }
                    else -> {

                    }
                }
            }

            // Each row reports its own fixed MessageType, regardless of whether that type had an
            // entry in the map.
            imagesView.setOnClickListener { settingClickListener?.clearResource(MessageType.IMAGE) }
            videoView.setOnClickListener { settingClickListener?.clearResource(MessageType.VIDEO) }
            voiceView.setOnClickListener { settingClickListener?.clearResource(MessageType.VOICE) }
            otherView.setOnClickListener { settingClickListener?.clearResource(MessageType.DOCUMENT) }
            updateView.setOnClickListener { settingClickListener?.clearResource(MessageType.UNSUPPORTED) }
        }
    }

    /**
     * Builds a card with a header and one clickable row whose size text starts as "calculating".
     * fillCell later replaces that text with the formatted cache size and attaches the clearCache
     * callback.
     */
    class CacheHolder(val frame: FrameLayout) : ViewHolder(frame) {

        val txtCacheSizeView: TextView
        val cacheView: View

        init {
            val cardView = CardView(frame.context)
            val cardParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cardParams.topMargin = toPx(8)
            cardParams.bottomMargin = toPx(8)
            cardView.layoutParams = cardParams

            cardView.cardElevation = toPx(4f)
            cardView.setCardBackgroundColor(Color.WHITE)

            val container = LinearLayout(frame.context)
            container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.setPadding(0, toPx(8), 0, 0)
            container.orientation = LinearLayout.VERTICAL

            val txtHeader = TextView(frame.context)
            val headerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerParams.marginStart = toPx(16)
            headerParams.marginEnd = toPx(16)
            txtHeader.layoutParams = headerParams
            txtHeader.setTextColor(Color.BLACK)
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            txtHeader.text = LocaleController().getStringInternal("text_cache",R.string.text_cache)
            container.addView(txtHeader)

            val inflater = LayoutInflater.from(itemView.context)
            val cache = inflater.inflate(R.layout.adapter_setting_item, null)
            cache.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPx(52))

            val txtCacheName = cache.findViewById<TextView>(R.id.name)
            txtCacheName.text = LocaleController().getStringInternal("text_clear_cache",R.string.text_clear_cache)
            txtCacheName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            // The cast has the same RelativeLayout parent requirement as in StorageHolder. The
            // margin is changed in place before the first layout pass.
            val txtCache = cache.findViewById<TextView>(R.id.txt_picked)
            val marginCache = txtCache.layoutParams as RelativeLayout.LayoutParams
            marginCache.marginEnd = toPx(16)
            txtCache.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            txtCacheSizeView = txtCache
            txtCacheSizeView.text = LocaleController().getStringInternal("text_calculating",R.string.text_calculating)

            val arrowCache = cache.findViewById<View>(R.id.img_arrow)
            arrowCache.visibility = View.GONE

            cacheView = cache

            container.addView(cacheView)

            cardView.addView(container)
            frame.addView(cardView)
        }

        /**
         * Overwrites the size text and replaces the click listener on every bind, so the row
         * always calls the listener passed to the latest bind. A null listener makes clicks do
         * nothing.
         */
        fun fillCell(cacheSize: Long, settingClickListener: SettingClickListener?) {
            txtCacheSizeView.text = AndroidUtil.formatFileSize(cacheSize)
            cacheView.setOnClickListener { settingClickListener?.clearCache() }
        }
    }

    /**
     * Callbacks for the actions these rows trigger. They are implemented by whatever object is
     * assigned to settingClickListener.
     */
    interface SettingClickListener {

        fun changeAutoDownload(wifi: Boolean, types: List<Pair<MessageType, Boolean>>)

        fun clearCache()

        /**
         * StorageHolder calls this with one of IMAGE, VIDEO, VOICE, DOCUMENT or UNSUPPORTED,
         * depending on which row was tapped.
         */
        fun clearResource(messageType: MessageType)
    }

    /**
     * These values are returned as view types and must match the type carried by each item. The
     * three values are distinct, so each one maps to exactly one holder class in
     * onCreateViewHolder.
     */
    companion object {
        const val TYPE_AUTO_DOWNLOAD = 1
        const val TYPE_STORAGE = 2
        const val TYPE_CACHE = 3
    }
}

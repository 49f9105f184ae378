/*
 * Shows file-browser rows in a RecyclerView from a list of BaseAdapterItem<FileModelUI>, picking
 * the holder and binding by each item's type field. updateItems replaces the whole list and
 * rebinds every row. updateCheckedItem sends a CHECKED payload, so only the checkbox of a file row
 * is refreshed, with animation. FileHolder draws both storage-category entries and real files or
 * folders, and BackHolder draws the parent-directory row. Clicks and long clicks go to the
 * adapter's OnItemClickListener as it was when the row was bound, because each holder captures the
 * listener value passed to fillItem.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.filemanager

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI
import com.renrilor.temes.tenzormessenager.ui.customviews.AnimCheckBox
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

// View types: 1 = regular file entry, 2 = "back" entry, 3 = storage category entry
class FileManagerAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Payload key for a checkbox-only refresh. It travels inside a Set, and the payload-aware
         * onBindViewHolder matches it.
         */
        const val CHECKED = 1
    }
    /**
     * The adapter keeps its own copy of the rows. updateItems copies the elements in, so later
     * changes to the caller's list do not reach this one.
     */
    private val items = mutableListOf<BaseAdapterItem<FileModelUI>>()
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Built once from the constructor context. Reassigning context later changes what FileHolder
     * binding uses, but not this inflater.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Clears and refills the list, then rebinds every row without payloads. Checkboxes therefore
     * snap to their state without animation.
     */
    fun updateItems(items: List<BaseAdapterItem<FileModelUI>>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The item at pos should already have its checked flag updated, because fillChecked reads it
     * from the model. The call has a visible effect only for TYPE_FILE rows.
     */
    fun updateCheckedItem(pos: Int) {
        notifyItemChanged(pos, HashSet<Int>().apply {
            add(
                CHECKED
            )
        })
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // TYPE_FILE and TYPE_START_DIRECTORY share FileHolder. Any other type throws here
            // and in onCreateViewHolder.
            FileManagerPresenter.TYPE_START_DIRECTORY -> onBindFileHolder(holder as FileHolder, position)
            FileManagerPresenter.TYPE_FILE -> onBindFileHolder(holder as FileHolder, position)
            FileManagerPresenter.TYPE_BACK -> onBindBackHolder(holder as BackHolder, position)
            else -> throw IllegalArgumentException("ViewType ${getItemViewType(position)} is wrong")
        }
    }

    /**
     * Partial-bind entry point that RecyclerView uses when payloads were sent with
     * notifyItemChanged.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty list means a full rebind was requested, or RecyclerView dropped the payloads,
        // so the row is drawn from scratch.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only TYPE_FILE reacts to payloads. TYPE_BACK and TYPE_START_DIRECTORY always keep
            // their checkbox hidden, so a payload bind leaves them unchanged.
            if (getItemViewType(position) == FileManagerPresenter.TYPE_FILE) {
                // Reads only the first payload and casts it to a Set. A null first element becomes
                // an empty set, so nothing is redrawn. A payload of any other class would throw
                // here.
                for (payload in (payloads.firstOrNull() as Set<*>?) ?: setOf<Int>()) {
                    when (payload) {
                        CHECKED -> {
                            (holder as FileHolder).fillChecked(items[position])
                        }
                    }
                }
            }
        }
    }

    fun onBindBackHolder(holder: BackHolder, position: Int) =
    holder.fillItem(items[position], onItemClickListener)

    fun onBindFileHolder(holder: FileHolder, position: Int) =
    holder.fillItem(context, items[position], onItemClickListener)

    /**
     * Both TYPE_START_DIRECTORY and TYPE_FILE get a FileHolder, which keeps the casts in
     * onBindViewHolder valid.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FileManagerPresenter.TYPE_START_DIRECTORY -> onCreateFileHolder(parent, viewType)
            FileManagerPresenter.TYPE_FILE -> onCreateFileHolder(parent, viewType)
            FileManagerPresenter.TYPE_BACK -> onCreateBackHolder(parent, viewType)
            else -> throw IllegalArgumentException("ViewType $viewType is wrong")
        }
    }

    /**
     * Inflates the same layout as FileHolder, so both holders find the same view ids.
     */
    fun onCreateBackHolder(parent: ViewGroup, viewType: Int) =
    BackHolder(
        layoutInflater.inflate(R.layout.adapter_file_manager_file, parent, false)
    )
    fun onCreateFileHolder(parent: ViewGroup, viewType: Int) =
        FileHolder(
            layoutInflater.inflate(R.layout.adapter_file_manager_file, parent, false)
        )

    /**
     * The item's type drives both holder creation and binding, so these three methods must agree
     * on the set of types.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Draws the ".." row. Its views never show Glide images, because RecyclerView recycles holders
     * per view type.
     */
    class BackHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val relativeContent = itemView.findViewById<RelativeLayout>(R.id.relative_content)
        val imgIcon = itemView.findViewById<ImageView>(R.id.img_icon)
        val txtName = itemView.findViewById<AppCompatTextView>(R.id.txt_name)
        val txtSize = itemView.findViewById<AppCompatTextView>(R.id.txt_size)
        val checkbox = itemView.findViewById<AnimCheckBox>(R.id.checkbox)
        fun fillItem(
            item: BaseAdapterItem<FileModelUI>,
            onItemClickListener: OnItemClickListener?
        ) {
            // The back row cannot be selected, so its checkbox stays hidden.
            checkbox.visibility = View.INVISIBLE
            imgIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            txtName.text = ".."
            // The size slot shows the file path of the item instead of a size.
            txtSize.text = item.item.file.path
            imgIcon.setImageResource(R.drawable.ic_folder)
            relativeContent.setOnClickListener {
                onItemClickListener?.onFileClick(item)
            }
            // Returning false leaves the long press unconsumed, so it never reaches
            // onLongFileClick.
            relativeContent.setOnLongClickListener {
                false
            }
        }
    }

    class FileHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val relativeContent = itemView.findViewById<RelativeLayout>(R.id.relative_content)
        val imgIcon = itemView.findViewById<ImageView>(R.id.img_icon)
        val txtName = itemView.findViewById<AppCompatTextView>(R.id.txt_name)
        val txtSize = itemView.findViewById<AppCompatTextView>(R.id.txt_size)
        val checkbox = itemView.findViewById<AnimCheckBox>(R.id.checkbox)
        fun fillItem(
            context: Context,
            item: BaseAdapterItem<FileModelUI>,
            onItemClickListener: OnItemClickListener?
        ) {
            // Every kind of FileHolder row reports a plain click. Only long clicks differ between
            // branches.
            relativeContent.setOnClickListener {
                onItemClickListener?.onFileClick(item)
            }
            // TYPE_START_DIRECTORY rows share FileHolder with TYPE_FILE and are told apart only
            // here.
            if (item.type == FileManagerPresenter.TYPE_START_DIRECTORY) {
                // A typeFile outside the four directory constants leaves the name blank.
                txtName.text = when (item.item.typeFile) {
                    FileManagerPresenter.DIRECTORY_FILES -> LocaleController().getStringInternal("text_dir_internal_storage", R.string.text_dir_internal_storage)
                    FileManagerPresenter.DIRECTORY_MUSIC -> LocaleController().getStringInternal("text_dir_music", R.string.text_dir_music)
                    FileManagerPresenter.DIRECTORY_VIDEO -> LocaleController().getStringInternal("text_dir_video", R.string.text_dir_video)
                    FileManagerPresenter.DIRECTORY_PHOTO -> LocaleController().getStringInternal("text_dir_images", R.string.text_dir_images)
                    else -> ""
                }
                checkbox.visibility = View.INVISIBLE
                imgIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                val image = when (item.item.typeFile) {
                   FileManagerPresenter.DIRECTORY_FILES -> R.drawable.ic_files_directory
                   FileManagerPresenter.DIRECTORY_MUSIC -> R.drawable.ic_music_directory
                   FileManagerPresenter.DIRECTORY_VIDEO -> R.drawable.ic_video_directory
                   FileManagerPresenter.DIRECTORY_PHOTO -> R.drawable.ic_photo_directory
                   else -> R.drawable.ic_folder
                }
                // A recycled FileHolder may still have a pending Glide load from a photo or video
                // row. Clearing it stops that load from later overwriting the fixed icon set next.
                Glide.with(context.applicationContext).clear(imgIcon)
                imgIcon.setImageResource(image)
                // Resets any long-click listener left from a file row that used this holder
                // before, so category rows do not trigger onLongFileClick.
                relativeContent.setOnLongClickListener {
                    false
                }
                txtSize.text = "<DIR>"
            } else {
                txtName.text = item.item.file.name
                // Checked on each bind against the file system. Folders get no checkbox, no size
                // and no long-click selection.
                if (item.item.file.isDirectory) {
                    checkbox.visibility = View.INVISIBLE
                    txtSize.text = LocaleController().getStringInternal("text_folder", R.string.text_folder)
                    imgIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                    // Same Glide clear as for category rows, for the same recycling reason.
                    Glide.with(context.applicationContext).clear(imgIcon)
                    imgIcon.setImageResource(R.drawable.ic_folder)
                    // Replaces a file row's long-click handler that a recycled holder might still
                    // carry.
                    relativeContent.setOnLongClickListener {
                        false
                    }
                } else {
                    // A full bind sets the checkbox without animation. Only fillChecked animates.
                    // The checkbox is visible only while checked.
                    if (item.item.checked) {
                        checkbox.visibility = View.VISIBLE
                        checkbox.setChecked(true, false)
                    } else {
                        checkbox.setChecked(false, false)
                        checkbox.visibility = View.INVISIBLE
                    }
                    // java.io.File.length() returns 0 for a file that no longer exists, so such a
                    // row shows a zero size instead of failing.
                    txtSize.text = Formatter.formatFileSize(context.applicationContext, item.item.file.length())
                    // Returning true consumes the long press, so no plain click follows it.
                    relativeContent.setOnLongClickListener {
                        onItemClickListener?.onLongFileClick(item)
                        true
                    }
                    // Each branch sets the scale type itself, because a recycled holder may keep
                    // the one from its previous row.
                    when (item.item.typeFile) {
                        // Only PHOTO_EXT and VIDEO_EXT load a Glide thumbnail from the file path.
                        // Every other type uses a fixed icon.
                        FileModelUI.PHOTO_EXT, FileModelUI.VIDEO_EXT -> {
                            imgIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                            // Loads from the absolute path without disk caching. The unknown-file
                            // icon serves as both placeholder and error image. The thumbnail is
                            // center-cropped with 4 dp corners converted to pixels.
                            Glide.with(context.applicationContext)
                                .setDefaultRequestOptions(
                                    RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .error(R.drawable.ic_unknow_file)
                                        .placeholder(R.drawable.ic_unknow_file)
                                        .transform(
                                            MultiTransformation(
                                                CenterCrop(), RoundedCorners(
                                                    4.toPx()
                                                )
                                            )
                                        )
                                )
                                .load(item.item.file.absolutePath)
                                .into(imgIcon)
                        }
                        else -> {
                            // Resets the scale type from a previous thumbnail row and cancels its
                            // Glide load before setting the fixed icon.
                            imgIcon.scaleType = ImageView.ScaleType.FIT_CENTER
                            Glide.with(context.applicationContext).clear(imgIcon)
                            imgIcon.setImageResource(R.drawable.ic_unknow_file)
                        }
                    }
                }
            }
        }

        /**
         * Touches only the checkbox and animates the change. It shows the box before checking it
         * and hides it after unchecking it, so the animation stays visible in both directions.
         */
        fun fillChecked(item: BaseAdapterItem<FileModelUI>) {
            if (item.item.checked) {
                checkbox.visibility = View.VISIBLE
                checkbox.setChecked(true, true)
            } else {
                checkbox.setChecked(false, true)
                checkbox.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter. onFileClick fires for every row type, while
     * onLongFileClick fires only for non-directory file rows.
     */
    interface OnItemClickListener {
        fun onFileClick(item: BaseAdapterItem<FileModelUI>)
        fun onLongFileClick(item: BaseAdapterItem<FileModelUI>)
    }
}

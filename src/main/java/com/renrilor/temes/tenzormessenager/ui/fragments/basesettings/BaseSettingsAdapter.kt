/*
 * Shows a list of SettingUI rows with a checkmark and routes taps on them to a
 * SettingsClickListener. updateSettings diffs the new list against the current one with
 * BaseSettingsAdapterDiffUtil. When only the checked flag changed, the diff's CHECKED payload lets
 * the partial bind refresh just the checkmark and listeners instead of the whole row.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

class BaseSettingsAdapter(context: Context): RecyclerView.Adapter<BaseSettingsAdapter.ItemHolder>() {

    var context: Context = context
    private val layoutInflater = LayoutInflater.from(context)
    private val items = mutableListOf<SettingUI>()
    var settingsClickListener: SettingsClickListener? = null

    fun updateSettings(list: List<SettingUI>) {
        // The diff has to be computed before items is cleared, because it compares the current
        // rows with the new ones; dispatching afterwards lets the RecyclerView see the new list.
        val result = DiffUtil.calculateDiff(BaseSettingsAdapterDiffUtil(items, list))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(layoutInflater.inflate(R.layout.adapter_base_settings_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        // No payload means a full bind. Otherwise only the first payload set is read, and a
        // CHECKED entry rebinds the checkmark and listeners without touching the text.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else {
            (payloads.firstOrNull() as Set<Int>?)?.forEach {
                when (it) {
                    BaseSettingsAdapterDiffUtil.CHECKED -> {
                        checkedItem(holder, items[position])
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name

        checkedItem(holder, item)
    }

    private fun checkedItem(holder: ItemHolder, item: SettingUI) {
        holder.imageView.visibility = if (item.checked) View.VISIBLE else View.GONE

        // Listeners are set again on every bind so they capture the current item at this position.
        // Rows whose type is neither of the two below do nothing on tap.
        holder.relativeContent.setOnClickListener {
            if (item.type == BaseSettingsFragment.SETTING_TYPE_RECEIVE_SOUNDS) {
                settingsClickListener?.onChoiceReceiveSound(item)
            } else if (item.type == BaseSettingsFragment.SETTING_TYPE_LANGUAGE) {
                settingsClickListener?.onChoiceLanguage(item.value)
            }
        }
        holder.relativeContent.setOnLongClickListener {
            if (item.type == BaseSettingsFragment.SETTING_TYPE_RECEIVE_SOUNDS) {
                settingsClickListener?.onTrySound(item)
            }
            // Returning true consumes the long press for every row type, even when no sound is
            // tried.
            true
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text_settings)
        val imageView: ImageView = itemView.findViewById(R.id.image_settings)
        val relativeContent: RelativeLayout = itemView.findViewById(R.id.relative_content)
    }

    /**
     * Callbacks for row taps; language rows pass only their value string, while sound rows pass
     * the whole SettingUI.
     */
    interface SettingsClickListener {
        fun onChoiceReceiveSound(settingUI: SettingUI)
        fun onChoiceSendSound(settingUI: SettingUI)
        fun onChoiceLanguage(language: String)
        fun onTrySound(settingUI: SettingUI)
    }

}

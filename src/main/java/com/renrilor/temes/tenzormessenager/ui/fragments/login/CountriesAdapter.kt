/*
 * Adapts a list of countries for a selector. The selected view shows the flag and "+phoneCode" in
 * a bold 18sp font, and each drop-down row shows the name with the code at 16sp. Both paths
 * inflate a fresh row and load the flag URI with Glide, skipping the disk cache. An optional
 * OnItemSelected listener is told each time the selected view is built.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.login

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.CountryUI
import com.renrilor.temes.tenzormessenager.glide.transforms.CenterMatrixTransformation
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class CountriesAdapter(context: Context, resouceId: Int, textviewId: Int, list: MutableList<CountryUI>) :
    ArrayAdapter<CountryUI>(context, resouceId, textviewId, list) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var onItemSelected: OnItemSelected? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = getItem(position)!!
        // convertView is never reused, so every call inflates a new row and has to re-apply all
        // the styling below.
        val view: View = inflater.inflate(R.layout.adapter_countries, parent, false)
        val imageFlag = view.findViewById<ImageView>(R.id.img_flag)
        val txtCountryName = view.findViewById<TextView>(R.id.txt_county_name)
        // The font is read from assets on every bind, and createFromAsset throws if the file is
        // missing at this path.
        txtCountryName.setTypeface( Typeface.createFromAsset(context.assets, "fonts/SF-Bold.ttf"))

        // The cast requires the text's parent in adapter_countries to be a RelativeLayout, or it
        // throws ClassCastException.
        val params: RelativeLayout.LayoutParams = txtCountryName.layoutParams as RelativeLayout.LayoutParams
        params.marginStart = toPx(32)
        params.marginEnd = toPx(0)

        val paramsFlag: RelativeLayout.LayoutParams = imageFlag.layoutParams as RelativeLayout.LayoutParams
        paramsFlag.marginStart = toPx(0)

        txtCountryName.ellipsize = null
        imageFlag.layoutParams.width = toPx(28)
        imageFlag.layoutParams.height = toPx(28)
        txtCountryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        txtCountryName.setTextColor(Color.BLACK)

        view.findViewById<View>(R.id.view_separator)?.visibility = View.GONE

        // into() returns a non-null target, so the ?: branch runs only when countryFlag is null
        // and then shows ic_err_picture.
        country.countryFlag?.let {
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CenterMatrixTransformation())
                )
                .load(Uri.parse(country.countryFlag))
                .into(imageFlag)
        } ?: kotlin.run { imageFlag.setImageResource(R.drawable.ic_err_picture) }

        // For example, phoneCode 7 shows as "+7". The country name appears only in drop-down rows.
        txtCountryName.text = "+${country.phoneCode}"
        // This fires on every getView call, re-layouts included, not only when the user picks a
        // different item.
        onItemSelected?.onChangeSelectedItem()
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = getItem(position)!!
        val view: View = inflater.inflate(R.layout.adapter_countries, parent, false)
        val imageFlag = view.findViewById<ImageView>(R.id.img_flag)
        val txtCountryName = view.findViewById<TextView>(R.id.txt_county_name)
        // Drop-down rows keep the layout's own font, margins, flag size and visible separator, and
        // change only the text, its size and its colour.
        txtCountryName.text = "${country.name} +${country.phoneCode}"
        txtCountryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        txtCountryName.setTextColor(Color.BLACK)

        country.countryFlag?.let {
            Glide.with(context.applicationContext)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(CenterMatrixTransformation())
                )
                .load(Uri.parse(country.countryFlag))
                .into(imageFlag)
        } ?: kotlin.run { imageFlag.setImageResource(R.drawable.ic_err_picture) }

        return view
    }

    interface OnItemSelected {
        fun onChangeSelectedItem()
    }

    fun getOnItemSelected(): OnItemSelected? {
        return onItemSelected
    }

    /**
     * Passing null removes the listener, so getView stops notifying.
     */
    fun setOnItemSelected(onItemSelected: OnItemSelected?) {
        this.onItemSelected = onItemSelected
    }

}

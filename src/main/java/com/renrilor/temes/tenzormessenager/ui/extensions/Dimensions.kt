/*
 * Converts dp, sp and pixels with the system display metrics, read fresh on each call, so sp also
 * follows the system font scale. Int results truncate: 3 dp at density 2.75 is 8.25, returned as
 * 8. The @JvmName overloads let Java call Dimensions.px, sp and dp.
 */
@file:JvmName("Dimensions")

package com.renrilor.temes.tenzormessenager.ui.extensions

import android.content.res.Resources
import android.util.TypedValue

private val metrics get() = Resources.getSystem().displayMetrics

/** dp to pixels. */
fun Int.toPx(): Int = (this * metrics.density).toInt()
fun Float.toPx(): Float = this * metrics.density
@JvmName("px") fun toPx(dp: Int): Int = dp.toPx()
@JvmName("px") fun toPx(dp: Float): Float = dp.toPx()

/** sp to pixels. */
fun Int.toSp(): Float = toFloat().toSp()
fun Float.toSp(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, metrics)
@JvmName("sp") fun toSp(sp: Int): Float = sp.toSp()
@JvmName("sp") fun toSp(sp: Float): Float = sp.toSp()

/** Pixels to dp. */
fun Int.toDp(): Float = this / metrics.density
@JvmName("dp") fun toDp(px: Int): Float = px.toDp()

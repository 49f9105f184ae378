// Stands in for the view properties the old Kotlin Android Extensions plugin generated for layout
// fragment_chat_info (the .view variant): each looks its view up by id under the receiver.
package kotlinx.android.synthetic.main.fragment_chat_info.view

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.LinearTimerView
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

/**
 * findViewById on a View checks the receiver itself and then its descendants, so these work on a
 * freshly inflated layout before any fragment holds it. A missing id gives null as a platform
 * type, and each read searches the tree again.
 */
val View.btn_exit get() = findViewById<Button>(R.id.btn_exit)
val View.frame_participant get() = findViewById<FrameLayout>(R.id.frame_participant)
val View.frame_timer_reminder get() = findViewById<FrameLayout>(R.id.frame_timer_reminder)
/**
 * If the tree holds this id more than once, for example through an included layout, the first
 * match of the depth-first search is returned.
 */
val View.img_avatar get() = findViewById<ImageView>(R.id.img_avatar)
val View.img_back get() = findViewById<ImageView>(R.id.img_back)
val View.img_delete get() = findViewById<ImageView>(R.id.img_delete)
val View.img_edit get() = findViewById<ImageView>(R.id.img_edit)
val View.layout_story get() = findViewById<LinearLayout>(R.id.layout_story)
val View.linear_timer_reminder get() = findViewById<LinearTimerView>(R.id.linear_timer_reminder)
/**
 * android.widget.Switch and AppCompat's SwitchCompat are separate subclasses of CompoundButton.
 * The layout must declare a Switch or a subclass of it here, or the read throws
 * ClassCastException.
 */
val View.switch_notifications get() = findViewById<Switch>(R.id.switch_notifications)
val View.switch_story get() = findViewById<Switch>(R.id.switch_story)
val View.text_chat_name get() = findViewById<TextView>(R.id.text_chat_name)
val View.text_chat_type get() = findViewById<TextView>(R.id.text_chat_type)
val View.text_descr_reminder get() = findViewById<TextView>(R.id.text_descr_reminder)
val View.text_notifications get() = findViewById<TextView>(R.id.text_notifications)
val View.text_participant get() = findViewById<TextView>(R.id.text_participant)
val View.text_story get() = findViewById<TextView>(R.id.text_story)
val View.text_title_reminder get() = findViewById<TextView>(R.id.text_title_reminder)
val View.text_toolbar_info get() = findViewById<TextView>(R.id.text_toolbar_info)
/**
 * The layout element must be a TenzorTollbarView or a subclass of it, because the result is cast
 * to this declared type on every read.
 */
val View.tolbar_tenzor get() = findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)

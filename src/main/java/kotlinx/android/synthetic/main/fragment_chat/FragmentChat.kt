// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_chat: each looks its view up by id in the fragment's view (edit_chat lies in the
// embedded SendMessageFragment's view).
package kotlinx.android.synthetic.main.fragment_chat

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageEditTextNew
import com.renrilor.temes.tenzormessenager.ui.customviews.MultiselectView
import kotlinx.android.synthetic.main.SyntheticViews.find

/**
 * Each read runs a fresh findViewById over the fragment's whole view tree, and nothing is cached.
 * Code that touches a view many times, such as a scroll callback, can keep the result in a local
 * instead.
 */
val Fragment.bottom_layout get() = find<LinearLayout>(this, R.id.bottom_layout)
/**
 * The search covers every descendant of this fragment's root. A view that sits in a child
 * fragment's view is therefore found only once that view has been attached under this root; before
 * then the read gives null. fragment_send_message declares an identical Fragment.edit_chat, so a
 * call site that imports both packages is ambiguous.
 */
val Fragment.edit_chat get() = find<ImageEditTextNew>(this, R.id.edit_chat)
val Fragment.fab_to_end get() = find<FloatingActionButton>(this, R.id.fab_to_end)
val Fragment.frame get() = find<FrameLayout>(this, R.id.frame)
val Fragment.frame_message get() = find<FrameLayout>(this, R.id.frame_message)
val Fragment.img_avatar get() = find<ImageView>(this, R.id.img_avatar)
val Fragment.img_back get() = find<ImageView>(this, R.id.img_back)
val Fragment.img_settings get() = find<ImageView>(this, R.id.img_settings)
val Fragment.layout_chat_info get() = find<RelativeLayout>(this, R.id.layout_chat_info)
val Fragment.progress_load_messages get() = find<ProgressBar>(this, R.id.progress_load_messages)
/**
 * The type argument only sets the expected class. If the layout holds another class under this id,
 * the cast fails with ClassCastException when the property is read, not inside find.
 */
val Fragment.recycler_list_chat get() = find<RecyclerView>(this, R.id.recycler_list_chat)
val Fragment.swipe_refresh_get_msg get() = find<SwipeRefreshLayout>(this, R.id.swipe_refresh_get_msg)
val Fragment.txt_chat_user_event get() = find<TextView>(this, R.id.txt_chat_user_event)
val Fragment.txt_info get() = find<TextView>(this, R.id.txt_info)
val Fragment.txt_name get() = find<TextView>(this, R.id.txt_name)
val Fragment.txt_unread_count get() = find<TextView>(this, R.id.txt_unread_count)
val Fragment.view_multiselect get() = find<MultiselectView>(this, R.id.view_multiselect)

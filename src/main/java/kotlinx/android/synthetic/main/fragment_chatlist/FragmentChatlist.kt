// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_chatlist: each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_chatlist

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.CustomSpinner
import com.renrilor.temes.tenzormessenager.ui.customviews.NoActivityView
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

/**
 * requireView() throws IllegalStateException whenever the fragment has no view, which is before
 * onCreateView returns or after onDestroyView; the find-based files give null in that case.
 * Because the declared type is non-null, an id missing from the current tree throws
 * NullPointerException at the read.
 */
val Fragment.fab_action: FloatingActionButton get() = requireView().findViewById(R.id.fab_action)
val Fragment.img_add: ImageView get() = requireView().findViewById(R.id.img_add)
val Fragment.img_contacts: ImageView get() = requireView().findViewById(R.id.img_contacts)
val Fragment.progress_load_chats: ProgressBar get() = requireView().findViewById(R.id.progress_load_chats)
val Fragment.recycler_chat_list: RecyclerView get() = requireView().findViewById(R.id.recycler_chat_list)
val Fragment.spinner_status: CustomSpinner get() = requireView().findViewById(R.id.spinner_status)
/**
 * Typed as plain View, so any element class under this id is accepted.
 */
val Fragment.spinner_status_shadow: View get() = requireView().findViewById(R.id.spinner_status_shadow)
val Fragment.text_toolbar_info: TextView get() = requireView().findViewById(R.id.text_toolbar_info)
/**
 * The fragment_participants .view file declares the same name on a View receiver. Both look up the
 * same id, and which one applies depends on the receiver at the call site.
 */
val Fragment.tolbar_tenzor: TenzorTollbarView get() = requireView().findViewById(R.id.tolbar_tenzor)
val Fragment.view_no_activity: NoActivityView get() = requireView().findViewById(R.id.view_no_activity)

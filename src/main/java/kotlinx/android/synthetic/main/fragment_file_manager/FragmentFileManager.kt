// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_file_manager: each looks its view up by id in the fragment's view (null once it has none).
package kotlinx.android.synthetic.main.fragment_file_manager

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.BottomSheetExpandedToolbar
import com.renrilor.temes.tenzormessenager.ui.customviews.SendAttachItemsView
import kotlinx.android.synthetic.main.SyntheticViews.find

val Fragment.expanded_toolbar get() = find<BottomSheetExpandedToolbar>(this, R.id.expanded_toolbar)
val Fragment.frame_container get() = find<FrameLayout>(this, R.id.frame_container)
val Fragment.img_back get() = find<ImageView>(this, R.id.img_back)
val Fragment.progress_update get() = find<ProgressBar>(this, R.id.progress_update)
val Fragment.recycler_files get() = find<RecyclerView>(this, R.id.recycler_files)
val Fragment.send_attach_item get() = find<SendAttachItemsView>(this, R.id.send_attach_item)
val Fragment.txt_title get() = find<TextView>(this, R.id.txt_title)

// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout dialog_photo_gallery: each looks its view up by id in the fragment's view (null once it has none).
package kotlinx.android.synthetic.main.dialog_photo_gallery

import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.R
import kotlinx.android.synthetic.main.SyntheticViews.find

val Fragment.recycler_photo get() = find<RecyclerView>(this, R.id.recycler_photo)
val Fragment.tableLayout get() = find<TableLayout>(this, R.id.tableLayout)

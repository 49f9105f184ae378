// Stands in for the view properties the old Kotlin Android Extensions plugin generated for layout
// fragment_participants (the .view variant): each looks its view up by id under the receiver.
package kotlinx.android.synthetic.main.fragment_participants.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.TenzorTollbarView

val View.fab_action get() = findViewById<FloatingActionButton>(R.id.fab_action)
val View.img_back get() = findViewById<ImageView>(R.id.img_back)
val View.recycler_items get() = findViewById<RecyclerView>(R.id.recycler_items)
val View.swipe_recycler_items get() = findViewById<SwipeRefreshLayout>(R.id.swipe_recycler_items)
val View.text_toolbar_info get() = findViewById<TextView>(R.id.text_toolbar_info)
val View.tolbar_tenzor get() = findViewById<TenzorTollbarView>(R.id.tolbar_tenzor)

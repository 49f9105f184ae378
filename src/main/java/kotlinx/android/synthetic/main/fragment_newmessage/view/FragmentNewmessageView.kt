// Stands in for the view properties the old Kotlin Android Extensions plugin generated for layout
// fragment_newmessage (the .view variant): each looks its view up by id under the receiver.
package kotlinx.android.synthetic.main.fragment_newmessage.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renrilor.temes.tenzormessenager.R

val View.recycler_contacts get() = findViewById<RecyclerView>(R.id.recycler_contacts)
val View.swipe_update_contacts get() = findViewById<SwipeRefreshLayout>(R.id.swipe_update_contacts)
val View.text_toolbar_info get() = findViewById<TextView>(R.id.text_toolbar_info)
val View.toolbar get() = findViewById<Toolbar>(R.id.toolbar)

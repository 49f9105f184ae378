// Stands in for the view properties the old Kotlin Android Extensions plugin generated for layout
// fragment_group_info (the .view variant): each looks its view up by id under the receiver.
package kotlinx.android.synthetic.main.fragment_group_info.view

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.EditTextEllipsize
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Each property calls findViewById on the receiver, which also matches the receiver itself, so
 * main_content can be read from the inflated root when the root carries that id. Results are not
 * cached and are null when the id is absent.
 */
val View.appbar get() = findViewById<AppBarLayout>(R.id.appbar)
val View.btn_leave get() = findViewById<FrameLayout>(R.id.btn_leave)
val View.circle_image_avatar get() = findViewById<CircleImageView>(R.id.circle_image_avatar)
val View.collapsing_toolbar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
val View.edt_name get() = findViewById<EditTextEllipsize>(R.id.edt_name)
val View.main_content get() = findViewById<CoordinatorLayout>(R.id.main_content)
/**
 * The fragment_participants .view file also declares View.recycler_items, so a call site that
 * imports both packages cannot use the name unqualified.
 */
val View.recycler_items get() = findViewById<RecyclerView>(R.id.recycler_items)
val View.relative_change_photo get() = findViewById<RelativeLayout>(R.id.relative_change_photo)
val View.swipe_to_update get() = findViewById<SwipeRefreshLayout>(R.id.swipe_to_update)
val View.text_delete_and_leave get() = findViewById<TextView>(R.id.text_delete_and_leave)
/**
 * This is the AppCompat Toolbar, which is unrelated to android.widget.Toolbar. A layout that uses
 * the platform class makes this read throw ClassCastException.
 */
val View.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val View.txt_change get() = findViewById<TextView>(R.id.txt_change)
val View.txt_members get() = findViewById<TextView>(R.id.txt_members)

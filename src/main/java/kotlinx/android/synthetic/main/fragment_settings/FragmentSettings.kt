// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_settings: each looks its view up by id in the fragment's view (null once it has none).
package kotlinx.android.synthetic.main.fragment_settings

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.EditTextEllipsize
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.SyntheticViews.find

/**
 * Lookups go through the fragment's current view and give null before it exists or after it is
 * destroyed. The fragment_settings .view file offers circle_image_avatar, collapsing_toolbar and
 * edt_name on a View receiver instead, and those work on any View, such as the freshly inflated
 * root.
 */
val Fragment.appbar get() = find<AppBarLayout>(this, R.id.appbar)
val Fragment.circle_image_avatar get() = find<CircleImageView>(this, R.id.circle_image_avatar)
val Fragment.collapsing_toolbar get() = find<CollapsingToolbarLayout>(this, R.id.collapsing_toolbar)
val Fragment.edt_name get() = find<EditTextEllipsize>(this, R.id.edt_name)
/**
 * edt_phone is a plain EditText while edt_name is an EditTextEllipsize, and each declared type
 * must match its layout element or a superclass of it.
 */
val Fragment.edt_phone get() = find<EditText>(this, R.id.edt_phone)
val Fragment.main_content get() = find<CoordinatorLayout>(this, R.id.main_content)
val Fragment.relative_change_photo get() = find<RelativeLayout>(this, R.id.relative_change_photo)
val Fragment.relative_content_logout get() = find<RelativeLayout>(this, R.id.relative_content_logout)
/**
 * SwitchCompat does not extend android.widget.Switch. The layout element must be a SwitchCompat or
 * a subclass, or the read throws ClassCastException.
 */
val Fragment.switch_enable get() = find<SwitchCompat>(this, R.id.switch_enable)
val Fragment.switch_enable_auto get() = find<SwitchCompat>(this, R.id.switch_enable_auto)
/**
 * This is the AppCompat Toolbar, not android.widget.Toolbar; the two are unrelated classes, so the
 * layout must use the AppCompat one.
 */
val Fragment.toolbar get() = find<Toolbar>(this, R.id.toolbar)
val Fragment.txt_group_sound get() = find<TextView>(this, R.id.txt_group_sound)

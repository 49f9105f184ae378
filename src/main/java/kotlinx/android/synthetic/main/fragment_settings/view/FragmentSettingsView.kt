// Stands in for the view properties the old Kotlin Android Extensions plugin generated for layout
// fragment_settings (the .view variant): each looks its view up by id under the receiver.
package kotlinx.android.synthetic.main.fragment_settings.view

import android.view.View
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.EditTextEllipsize
import de.hdodenhof.circleimageview.CircleImageView

val View.circle_image_avatar get() = findViewById<CircleImageView>(R.id.circle_image_avatar)
val View.collapsing_toolbar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
val View.edt_name get() = findViewById<EditTextEllipsize>(R.id.edt_name)

// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_send_message: each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_send_message

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.ui.customviews.ImageEditTextNew
import com.renrilor.temes.tenzormessenager.ui.customviews.LinkPreviewView
import com.renrilor.temes.tenzormessenager.ui.customviews.ReplyMessageView
import kotlinx.android.synthetic.main.SyntheticViews.find

/**
 * find gives null once the fragment's view is gone. Because the result is a platform type, the
 * compiler forces no check, so a listener that fires after onDestroyView and reads these
 * properties gets null.
 */
val Fragment.btn_attach_doc get() = find<ImageView>(this, R.id.btn_attach_doc)
val Fragment.btn_attach_text get() = find<ImageView>(this, R.id.btn_attach_text)
val Fragment.btn_location get() = find<ImageView>(this, R.id.btn_location)
val Fragment.btn_photo get() = find<ImageView>(this, R.id.btn_photo)
val Fragment.btn_send get() = find<ImageView>(this, R.id.btn_send)
val Fragment.btn_video get() = find<ImageView>(this, R.id.btn_video)
val Fragment.container_attach_text get() = find<FrameLayout>(this, R.id.container_attach_text)
val Fragment.container_video get() = find<FrameLayout>(this, R.id.container_video)
/**
 * content is a short, common name. A member or local named content in the calling scope takes
 * precedence over this extension.
 */
val Fragment.content get() = find<RelativeLayout>(this, R.id.content)
val Fragment.content_link_preview get() = find<LinkPreviewView>(this, R.id.content_link_preview)
val Fragment.content_reply get() = find<ReplyMessageView>(this, R.id.content_reply)
val Fragment.content_timer get() = find<LinearLayout>(this, R.id.content_timer)
val Fragment.content_voice_record get() = find<LinearLayout>(this, R.id.content_voice_record)
/**
 * fragment_chat declares an identical edit_chat on Fragment, and the two differ only in package. A
 * call site that imports both is ambiguous.
 */
val Fragment.edit_chat get() = find<ImageEditTextNew>(this, R.id.edit_chat)
val Fragment.img_record get() = find<ImageView>(this, R.id.img_record)
val Fragment.layout_attachment_menu get() = find<FrameLayout>(this, R.id.layout_attachment_menu)
val Fragment.linear_container get() = find<LinearLayout>(this, R.id.linear_container)
val Fragment.linear_menu get() = find<LinearLayout>(this, R.id.linear_menu)
val Fragment.txt_cancel_voice_record get() = find<TextView>(this, R.id.txt_cancel_voice_record)
/**
 * Every read walks the view tree again. A timer that updates txt_time on each tick can keep the
 * TextView in a local to skip the repeated search.
 */
val Fragment.txt_time get() = find<TextView>(this, R.id.txt_time)

// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_sms: each looks its view up by id in the fragment's view (null once it has none).
package kotlinx.android.synthetic.main.fragment_sms

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrilor.temes.tenzormessenager.R
import kotlinx.android.synthetic.main.SyntheticViews.find

val Fragment.btn_next get() = find<Button>(this, R.id.btn_next)
val Fragment.btn_request_sms get() = find<Button>(this, R.id.btn_request_sms)
val Fragment.edt_pin_entry get() = find<EditText>(this, R.id.edt_pin_entry)
val Fragment.img_back get() = find<ImageView>(this, R.id.img_back)
val Fragment.txt_info get() = find<TextView>(this, R.id.txt_info)
val Fragment.txt_request_sms_timer get() = find<TextView>(this, R.id.txt_request_sms_timer)

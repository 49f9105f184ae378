// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout fragment_sms: each looks its view up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_sms

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renrilor.temes.tenzormessenager.R

val Fragment.btn_next: Button get() = requireView().findViewById(R.id.btn_next)
val Fragment.btn_request_sms: Button get() = requireView().findViewById(R.id.btn_request_sms)
val Fragment.edt_pin_entry: EditText get() = requireView().findViewById(R.id.edt_pin_entry)
val Fragment.img_back: ImageView get() = requireView().findViewById(R.id.img_back)
val Fragment.txt_info: TextView get() = requireView().findViewById(R.id.txt_info)
val Fragment.txt_request_sms_timer: TextView get() = requireView().findViewById(R.id.txt_request_sms_timer)

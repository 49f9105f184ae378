// Stands in for the view properties the old Kotlin Android Extensions plugin generated for
// layout activity_test: each looks its view up by id in the activity.
package kotlinx.android.synthetic.main.activity_test

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import com.renrilor.temes.tenzormessenager.R

val Activity.radiomedia1: RadioButton get() = findViewById(R.id.radiomedia1)
val Activity.radiomedia2: RadioButton get() = findViewById(R.id.radiomedia2)
val Activity.radiomedia3: RadioButton get() = findViewById(R.id.radiomedia3)
val Activity.radiomedia4: RadioButton get() = findViewById(R.id.radiomedia4)
val Activity.radiomedia5: RadioButton get() = findViewById(R.id.radiomedia5)
val Activity.radiomedia6: RadioButton get() = findViewById(R.id.radiomedia6)
val Activity.edt_chat_ip: EditText get() = findViewById(R.id.edt_chat_ip)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

// The views of layout activity_bind_phone, as the kotlin-android-extensions plugin (gone from
// current Kotlin) generated them for `import kotlinx.android.synthetic.main.activity_bind_phone.*`.
package kotlinx.android.synthetic.main.activity_bind_phone

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.evrirel.questionbank.R

val Activity.getPhoneCodeTv: TextView get() = findViewById(R.id.getPhoneCodeTv)
val Activity.et_phonenum: EditText get() = findViewById(R.id.et_phonenum)
val Activity.et_num: EditText get() = findViewById(R.id.et_num)
val Activity.tv_gobind: TextView get() = findViewById(R.id.tv_gobind)

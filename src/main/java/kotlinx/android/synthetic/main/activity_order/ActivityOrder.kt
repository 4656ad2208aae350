// The views of layout activity_order, as the kotlin-android-extensions plugin (gone from current
// Kotlin) generated them for `import kotlinx.android.synthetic.main.activity_order.*`.
package kotlinx.android.synthetic.main.activity_order

import android.app.Activity
import android.view.View
import android.widget.ListView
import com.evrirel.questionbank.R

val Activity.list_view: ListView get() = findViewById(R.id.list_view)
val Activity.back_btn: View get() = findViewById(R.id.back_btn)

package databinding

import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of activity_main that MainActivity uses.
 */
class ActivityMainBinding(val root: ConstraintLayout, val webViewMain: WebView)

/*
 * Drives MainActivity's progress_bar from page-load events, and writes cookies to storage each
 * time a page finishes loading.
 */
package web

import android.graphics.Bitmap
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.login.FlushCookiesAction
import com.obvorio.android.R
import com.obvorio.android.ui.home.MainActivity

/**
 * Keeps navigation inside the WebView and shows progress_bar while a page loads.
 */
class MainWebViewClient(private val activity: MainActivity) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // The ?. skips the change when the layout has no progress_bar, rather than throwing.
        activity.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // This runs for every finished page, so the flush happens after each load, not only after
        // sign-in.
        activity.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
        // Persists the cookies, so the session that a sign-in's redirect set survives.
        FlushCookiesAction(CookieManager.getInstance()).run()
    }
}

/*
 * Shared test helpers: a local backend that ApiClient is pointed at through backend.url, shortcuts
 * to MainActivity's WebView and page bridge, and a wait for the toast that a backend reply ends
 * in.
 */
package com.obvorio.android

import android.os.Looper
import android.webkit.WebView
import com.obvorio.android.ui.home.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import storefront.BackendStandIn
import web.WebAppInterface

/**
 * The backend stand-in, up for the whole run but inside offline { }; ApiClient reads backend.url once.
 */
object Backend {
    private var server = BackendStandIn.start()
    /**
     * The port is kept so that offline restarts the server on the same port, which is the address
     * ApiClient already holds.
     */
    private val port = server.address.port
    val url = "http://127.0.0.1:$port/".also { System.setProperty("backend.url", it) }

    /** Runs [block] with the backend down, as for a device that is offline, then starts it again. */
    fun offline(block: () -> Unit) {
        server.stop(0)
        try {
            block()
        } finally {
            // The finally block brings the server back even when the block's assertions fail, so
            // later tests find it up.
            server = BackendStandIn.start(port)
        }
    }
}

fun startMainActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun MainActivity.webView(): ShadowWebView = shadowOf(requireViewById<WebView>(R.id.web_view_main))

fun MainActivity.bridge() = webView().getJavascriptInterface("Android") as WebAppInterface

/**
 * Idles the main looper until the backend's answer has shown a toast, and returns its text.
 */
fun awaitToast(): String? {
    // The wait is up to 100 rounds of 50 ms, about 5 seconds, because the request runs off the
    // main looper and the toast shows only once the looper runs.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast()?.let { return it }
        Thread.sleep(50)
    }
    return null
}

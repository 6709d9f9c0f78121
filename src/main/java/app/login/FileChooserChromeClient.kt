/*
 * Logs the WebView's console output through Timber and answers the page's file-input requests with
 * an image picker limited to PNG and JPEG gallery files. The WebView's callback is parked on
 * MainActivity.filePathCallback, and the picker's intent is launched through
 * activity.filePickerLauncher.
 */
package app.login

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obvorio.android.R
import com.obvorio.android.ui.home.MainActivity
import com.github.dhaval2404.imagepicker.ImagePicker
import timber.log.Timber

class FileChooserChromeClient(private val activity: MainActivity) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Timber.d(consoleMessage?.message() + " -- From line  " + consoleMessage?.lineNumber() + " of "
                + consoleMessage?.sourceId())
        return super.onConsoleMessage(consoleMessage)
    }

    /* Web Camera support Image Picker (Gallery and Camera support added) */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // Stored on the activity so the dismiss listener, which runs after this method returns,
        // can still answer this same request.
        activity.filePathCallback = filePathCallback

        ImagePicker.with(activity)
            .setDismissListener {
                // The 200 ms delay and the window-focus check send the null answer only once the
                // picker has gone and the activity is in front again. A null value cancels the
                // page's pending file input.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (activity.hasWindowFocus()) {
                        if (activity.filePathCallback != null) {
                            activity.filePathCallback?.onReceiveValue(null)
                        }
                    }
                }, 200)
            }
            .galleryMimeTypes(
                arrayOf(
                    activity.getString(R.string.mime_png),
                    activity.getString(R.string.mime_jpg),
                    activity.getString(R.string.mime_jpeg)
                )
            )
            .cropSquare()
            .compress(2024)
            .createIntent { intent -> activity.filePickerLauncher?.launch(intent) }
        // Returning true tells the WebView that this client handles the chooser and will answer
        // filePathCallback itself.
        return true
    }
}

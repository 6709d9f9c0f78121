/*
 * Gives the page two calls that open Google or Facebook sign-in from MainActivity. The Google
 * screen answers under MainActivity.GOOGLE_SIGN_IN, and LoginManager starts the Facebook screen
 * and receives its answer.
 */
package web

import android.webkit.JavascriptInterface
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.obvorio.android.ui.home.MainActivity

/**
 * window.Android on the page. The WebView calls these off the main thread, so the sign-in
 * screens start on it.
 */
class WebAppInterface(private val activity: MainActivity, private val signInClient: GoogleSignInClient) {

    @JavascriptInterface
    fun googleLogin() = activity.runOnUiThread {
        // The screen is started for a result, so the account comes back to MainActivity's
        // onActivityResult.
        activity.startActivityForResult(signInClient.signInIntent, MainActivity.GOOGLE_SIGN_IN)
    }

    @JavascriptInterface
    fun facebookLogin() = activity.runOnUiThread {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
    }
}

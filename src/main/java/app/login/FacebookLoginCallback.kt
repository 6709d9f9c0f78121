/*
 * Receives the Facebook SDK's login outcome for MainActivity. A success hands the LoginResult to
 * PrepareAuthCollector inside the activity's lifecycle scope, an error is logged and shown as a
 * toast, and a cancel is only logged.
 */
package app.login

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.util.logAuth
import app.util.showToast
import com.obvorio.android.R
import com.obvorio.android.ui.home.MainActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import kotlinx.coroutines.launch
import timber.log.Timber

class FacebookLoginCallback(private val activity: MainActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult) {
        activity.lifecycleScope.launch { PrepareAuthCollector(activity, loginResult).collect() }
    }

    override fun onError(error: FacebookException) {
        Timber.e("DEBUG :: $error")
        // Falls back to the generic error string when the exception's text is empty.
        if (!TextUtils.isEmpty(error.toString())) showToast(activity, error.toString())
        else showToast(activity, activity.getString(R.string.something_went_wrong))
    }

    override fun onCancel() {
        "Facebook login has been canceled".logAuth()
    }
}

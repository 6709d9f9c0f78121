/*
 * Exchanges a Facebook LoginResult's access token for a backend login answer and acts on it in
 * MainActivity. The request runs on Dispatchers.IO with the ViewModel scope's context and is
 * re-run by repeatOnLifecycle each time the activity reaches CREATED. A successful body may show
 * its message and load its redirection URL. A refused answer's error body is parsed for a message,
 * with the generic error string as the fallback, and an IOException shows that same string.
 */
package app.login

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.util.logAuth
import app.util.showToast
import com.google.gson.Gson
import com.obvorio.android.R
import com.obvorio.android.data.remote.model.response.FacebookAuthResponse
import com.obvorio.android.ui.home.MainActivity
import com.facebook.login.LoginResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class PrepareAuthCollector(private val activity: MainActivity, private val loginResult: LoginResult) {

    suspend fun collect() {
        // repeatOnLifecycle suspends until the lifecycle is DESTROYED, so collect() does not
        // return earlier. The block is cancelled when the state drops below CREATED and starts
        // again when it comes back.
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            val response = try {
                withContext(activity.viewModel.viewModelScope.coroutineContext + Dispatchers.IO) {
                    FacebookLoginJob(loginResult.accessToken.token).execute()
                }
            } catch (e: IOException) {
                // Offline or timed out, no answer came: the generic error string is shown.
                showToast(activity, activity.getString(R.string.something_went_wrong))
                return@repeatOnLifecycle
            }
            if (response.isSuccessful) {
                response.body()?.let { facebookAuthResponse ->
                    facebookAuthResponse.logAuth()
                    if (!TextUtils.isEmpty(facebookAuthResponse.message)) {
                        showToast(activity, facebookAuthResponse.message)
                    }
                    if (!TextUtils.isEmpty(facebookAuthResponse.redirectionUrl)) {
                        // The !! is backed by the isEmpty check just above, which is true for
                        // null.
                        activity.loadUrl(facebookAuthResponse.redirectionUrl!!)
                    }
                }
            } else {
                // Retrofit keeps a refused answer's JSON in errorBody; body() is null then.
                val authModel = runCatching { Gson().fromJson(response.errorBody()?.charStream(), FacebookAuthResponse::class.java) }.getOrNull()
                if (!TextUtils.isEmpty(authModel?.message)) {
                    showToast(activity, authModel?.message)
                } else showToast(activity, activity.getString(R.string.something_went_wrong))
            }
        }
    }
}

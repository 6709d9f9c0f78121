/*
 * Turns a finished Google sign-in task into a backend login for MainActivity. The account is taken
 * from the task, and its ID token is sent through GoogleLoginJob on Dispatchers.IO. The answer is
 * then handled as in the Facebook flow: a message toast and a redirect on success, otherwise the
 * parsed error message or the generic string. A sign-in ApiException is logged and shown only when
 * showError is set, and a null task ends the call silently.
 */
package app.login

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.util.logAuth
import app.util.showToast
import com.google.gson.Gson
import com.obvorio.android.R
import com.obvorio.android.data.remote.model.response.GoogleAuthResponse
import com.obvorio.android.ui.home.MainActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.IOException

class SignInResultHandler(
    private val accountTask: Task<GoogleSignInAccount>?,
    private val showError: Boolean,
    private val context: Context,
    private val activity: MainActivity
) {

    suspend fun handle() {
        try {
            // getResult rethrows the task's failure as ApiException, which the catch below
            // handles. A null task returns here without any toast.
            val account = accountTask?.getResult(ApiException::class.java) ?: return

            val response = withContext(activity.viewModel.viewModelScope.coroutineContext + Dispatchers.IO) {
                GoogleLoginJob(account.idToken).execute()
            }
            if (response.isSuccessful) {
                response.body()?.let {
                    it.logAuth()
                    if (!TextUtils.isEmpty(it.message)) {
                        showToast(context, it.message)
                    }
                    // The !! holds because isEmpty returns true for null, so this branch runs only
                    // with a non-null URL.
                    if (!TextUtils.isEmpty(it.redirectionUrl)) activity.loadUrl(it.redirectionUrl!!)
                }
            } else {
                // Retrofit keeps a refused answer's JSON in errorBody; body() is null then.
                val authModel = runCatching { Gson().fromJson(response.errorBody()?.charStream(), GoogleAuthResponse::class.java) }.getOrNull()
                if (!TextUtils.isEmpty(authModel?.message)) showToast(
                    context,
                    authModel?.message
                )
                else showToast(
                    context,
                    context.getString(R.string.something_went_wrong)
                )
            }
        } catch (e: ApiException) {
            Timber.e("Google Sign In Result :: ${e.status.statusMessage} with failed code = ${e.status.statusCode}")
            // With showError false, the failure is only logged.
            if (showError) {
                showToast(
                    context,
                    context.getString(R.string.error_could_not_log_in_with_google)
                )
            }
        } catch (e: IOException) {
            // Offline or timed out, no answer came: the generic error string is shown.
            showToast(context, context.getString(R.string.something_went_wrong))
        }
    }
}

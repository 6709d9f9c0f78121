/*
 * Robolectric tests of Facebook sign-in, from the page's bridge to the backend's answer. Each test
 * calls facebookLogin, takes the activity that the SDK started, and feeds it a LoginClient.Result
 * as Facebook's own screen would. The app then posts the token to the local backend and shows the
 * reply as a toast.
 */
package com.obvorio.android

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.obvorio.android.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FacebookSignInTest {

    private val request = LoginClient.Request(
        LoginBehavior.NATIVE_WITH_FALLBACK, setOf("email", "public_profile"), DefaultAudience.FRIENDS,
        "rerequest", "YOUR_FACEBOOK_APP_ID", "auth-id"
    )

    @Before
    fun startBackend() {
        // Reading url starts the local backend and sets backend.url before the activity first
        // builds ApiClient.
        Backend.url
    }

    /** Logs in from the page and answers as Facebook's screen does: a cancel comes as RESULT_CANCELED. */
    private fun logIn(result: LoginClient.Result, resultCode: Int = Activity.RESULT_OK): MainActivity {
        val activity = startMainActivity()
        activity.bridge().facebookLogin()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The Login offset is the request code under which the SDK routes the answer back.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), started.requestCode)
        val data = Intent().putExtra(LoginFragment.RESULT_KEY, result)
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        return activity
    }

    /**
     * Only the token string reaches the backend; the other fields are there to build an
     * AccessToken.
     */
    private fun token(value: String) = LoginClient.Result.createTokenResult(
        request,
        AccessToken(
            value, "YOUR_FACEBOOK_APP_ID", "42", listOf("email", "public_profile"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null
        )
    )

    @Test
    fun logInSendsTheAccessTokenAndLoadsTheRedirect() {
        val activity = logIn(token("facebook-access-token"))

        assertEquals("Welcome, Facebook user", awaitToast())
        assertEquals("https://www.storefront.example/fs-app/account", activity.webView().lastLoadedUrl)
    }

    @Test
    fun refusedTokenShowsTheServersMessage() {
        // A single space counts as blank, so the backend answers 401 with this message, and the
        // app shows it instead of a generic error.
        logIn(token(" "))

        assertEquals("The token is missing or not valid", awaitToast())
    }

    @Test
    fun offlineLogInShowsTheGenericError() = Backend.offline {
        // With the server stopped, the request cannot connect, and the app falls back to its
        // generic text.
        logIn(token("facebook-access-token"))

        assertEquals("Something went wrong", awaitToast())
    }

    @Test
    fun facebookErrorIsShownAndCancelIsNot() {
        logIn(LoginClient.Result.createErrorResult(request, "login failed", "denied"))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("login failed"))

        // Toasts are cleared first, so the null check below shows that the cancel made no toast of
        // its own.
        ShadowToast.reset()
        logIn(LoginClient.Result.createCancelResult(request, "cancelled"), Activity.RESULT_CANCELED)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}

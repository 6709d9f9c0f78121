/*
 * Robolectric tests of Google sign-in, from the page's bridge to the backend's answer. Each test
 * answers the started sign-in screen with an Intent that holds either an account or a failure
 * Status, then waits for the toast the app shows.
 */
package com.obvorio.android

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.obvorio.android.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {

    @Before
    fun startBackend() {
        Backend.url
    }

    /** Signs in from the page and answers the sign-in screen with [result]. */
    private fun signIn(result: Intent): MainActivity {
        val activity = startMainActivity()
        activity.bridge().googleLogin()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MainActivity.GOOGLE_SIGN_IN, started.requestCode)
        // The result code is RESULT_OK even in the failure case, so the app reads the outcome from
        // the extras, not from the result code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        return activity
    }

    /**
     * The account carries idToken, which the app sends on as id_token.
     */
    private fun account(idToken: String) = Intent().putExtra(
        "googleSignInAccount",
        GoogleSignInAccount.zaa("1", idToken, null, null, null, null, null, 0L, "1", emptySet())
    )

    private fun jwt(payload: String) = listOf("""{"alg":"RS256"}""", payload, "signature")
        .joinToString(".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }

    @Test
    fun signInSendsTheIdTokenAndLoadsTheRedirect() {
        val activity = signIn(account(jwt("""{"email":"ann@example.com"}""")))

        assertEquals("Welcome, ann@example.com", awaitToast())
        assertEquals("https://www.storefront.example/fs-app/account", activity.webView().lastLoadedUrl)
    }

    @Test
    fun refusedTokenShowsTheServersMessage() {
        // A token with no dots is refused, and the WebView stays on the home page it loaded at
        // start.
        val activity = signIn(account("not-a-jwt"))

        assertEquals("The token is missing or not valid", awaitToast())
        assertEquals("https://www.storefront.example/fs-app/home", activity.webView().lastLoadedUrl)
    }

    @Test
    fun offlineSignInShowsTheGenericError() = Backend.offline {
        signIn(account(jwt("""{"email":"ann@example.com"}""")))

        assertEquals("Something went wrong", awaitToast())
    }

    @Test
    fun failedSignInSaysGoogleLogInFailed() {
        // A failure Status with no account makes the app show its own Google failure text.
        signIn(Intent().putExtra("googleSignInStatus", Status(CommonStatusCodes.NETWORK_ERROR)))

        assertEquals("Could not log in with Google", awaitToast())
    }
}

/*
 * Robolectric tests that start MainActivity with Support.kt's helpers and check what it sets up
 * and how it reacts. No real page runs, so the tests drive page events by calling the WebView's
 * clients directly. They read the outcomes from Robolectric shadows: the loaded URL, history
 * calls, started intents, permission requests, toasts and log lines.
 */
package com.obvorio.android

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebView
import app.login.FileChooserChromeClient
import com.obvorio.android.data.remote.service.NotificationService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import web.MainWebViewClient

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startLoadsTheStorefrontInAConfiguredWebView() {
        val activity = startMainActivity()
        val webView = activity.webView()
        println("The WebView loaded ${webView.lastLoadedUrl}")

        // The page comes from the storefront host, even in runs where backend.url points the API
        // elsewhere.
        assertEquals("https://www.storefront.example/fs-app/home", webView.lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        val settings = activity.requireViewById<WebView>(R.id.web_view_main).settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertTrue(webView.webViewClient is MainWebViewClient)
        assertTrue(webView.webChromeClient is FileChooserChromeClient)
        // This line throws unless a WebAppInterface is registered under the name Android.
        activity.bridge()
    }

    @Test
    fun backGoesBackInThePageThenLeaves() {
        val activity = startMainActivity()
        activity.webView().pushEntryToHistory("https://www.storefront.example/fs-app/home")
        activity.webView().pushEntryToHistory("https://www.storefront.example/fs-app/cart")

        // With history behind it, the press goes back in the WebView and the activity stays open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, activity.webView().goBackInvocations)
        assertFalse(activity.isFinishing)

        // The second press finds no page to go back to, so it finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startAsksForTheNotificationPermission() {
        val request = shadowOf(startMainActivity()).lastRequestedPermission
        // The last request made during setup asks for POST_NOTIFICATIONS alone.
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
    }

    @Test
    fun notificationServiceTakesFirebaseMessages() {
        val context = RuntimeEnvironment.getApplication()
        // Firebase delivers messages with this action, and the package limits the query to this
        // app's services.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        // single() fails unless exactly one service answers that action.
        val found = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        assertEquals(NotificationService::class.java.name, found.name)
        // This creates the service and passes it a new token, which must run without throwing.
        Robolectric.buildService(NotificationService::class.java).create().get().onNewToken("token")
    }

    @Test
    fun progressBarShowsWhileAPageLoads() {
        val activity = startMainActivity()
        val webView = activity.requireViewById<WebView>(R.id.web_view_main)
        val progress = activity.requireViewById<View>(R.id.progress_bar)

        // These handlers ignore the URL, and onPageFinished also flushes cookies.
        activity.webView().webViewClient.onPageStarted(webView, "https://www.storefront.example/", null)
        assertEquals(View.VISIBLE, progress.visibility)
        activity.webView().webViewClient.onPageFinished(webView, "https://www.storefront.example/")
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun fileInputGetsThePickedImageOrNullAndConsoleLinesAreLogged() {
        val activity = startMainActivity()
        val webView = activity.requireViewById<WebView>(R.id.web_view_main)
        val answers = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { answers.add(it) }
        val image = Uri.parse("content://media/images/1")

        // A true result means the client keeps the callback and answers it once the picker
        // returns.
        assertTrue(activity.webView().webChromeClient.onShowFileChooser(webView, callback, null))
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The picker accepts only PNG and JPEG, with JPEG listed under both of its MIME names.
        assertArrayEquals(arrayOf("image/png", "image/jpg", "image/jpeg"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(image))
        // The picked image is the result Intent's data, and it reaches the page as a one-element
        // array.
        assertArrayEquals(arrayOf(image), answers.single())

        activity.webView().webChromeClient.onShowFileChooser(webView, callback, null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancel with no data still answers the callback, with null, as WebView expects for a
        // cancelled choice.
        assertNull(answers.last())

        activity.webView().webChromeClient.onConsoleMessage(ConsoleMessage("ready", "app.js", 3, ConsoleMessage.MessageLevel.LOG))
        assertTrue(ShadowLog.getLogs().any { it.msg == "ready -- From line  3 of app.js" })
    }
}

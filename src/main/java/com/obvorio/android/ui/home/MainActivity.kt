/*
 * Hosts one WebView that loads the storefront home page and links it to native Google and Facebook
 * sign-in. onCreate builds the view binding by hand and configures the WebView with a page client,
 * a file-chooser chrome client and a JavaScript bridge named "Android". It then registers the file
 * picker, whose result goes to whatever callback is held in filePathCallback. Sign-in results come
 * back through onActivityResult. Back presses walk the WebView history first.
 */
package com.obvorio.android.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.login.AuthViewModel
import app.login.FacebookLoginCallback
import app.login.FileChooserChromeClient
import app.login.SignInResultHandler
import com.obvorio.android.R
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import databinding.ActivityMainBinding
import kotlinx.coroutines.launch
import timber.log.Timber
import web.MainWebViewClient
import web.WebAppInterface

class MainActivity : ComponentActivity() {

    /**
     * Stays null until onCreate finds both required views, so loadUrl and the back handler do
     * nothing before then.
     */
    private var binding: ActivityMainBinding? = null
    val viewModel: AuthViewModel by viewModels()

    /**
     * The picker result handler passes the chosen URI to this callback, or null when nothing was
     * picked.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    /**
     * Registered at construction because launchers must be registered before the activity reaches
     * STARTED.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
        }
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    /**
     * Assigned in onCreate before it is passed to WebAppInterface; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var signInClient: GoogleSignInClient

    /**
     * The Facebook SDK gets the result first so FacebookLoginCallback fires.
     * A Google sign-in result then goes to SignInResultHandler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9001 is handled here. The coroutine runs in lifecycleScope, so it is
        // cancelled if the activity is destroyed first.
        if (requestCode == GOOGLE_SIGN_IN) lifecycleScope.launch {
            SignInResultHandler(GoogleSignIn.getSignedInAccountFromIntent(data), true, this@MainActivity, this@MainActivity)
                .handle()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is forced on every API level except 26. For example, 25 and 27 are locked,
        // while 26 keeps its default orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this) {
            val wv = binding?.webViewMain
            if (wv?.canGoBack() == true) {
                wv.goBack()
            } else {
                // step aside so the dispatcher falls back to the default back handling
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                // Re-enabled so the next back press checks the WebView history again.
                isEnabled = true
            }
        }

        signInClient =
            GoogleSignIn.getClient(this, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.backend_google_client_id_token)).requestEmail().build())

        // Facebook delivers results to this callback only when callbackManager is fed through
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))

        // Below API 33 no runtime request is made. On 33 and above the dialog appears only when
        // the permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Records which lookup failed for the exception message. A missing progress bar reports
        // progress_bar; a present bar but missing WebView reports web_view_main.
        var missingId = R.id.progress_bar
        if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar) != null) {
            missingId = R.id.web_view_main
            val webView = ViewBindings.findChildViewById<WebView>(view, R.id.web_view_main)
            if (webView != null) {
                // Assumes the layout root is a ConstraintLayout; any other root throws
                // ClassCastException.
                val root = view as ConstraintLayout
                binding = ActivityMainBinding(root, webView)
                setContentView(root)

                webView.apply {
                    settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        allowFileAccess = true
                        allowContentAccess = true
                        cacheMode = WebSettings.LOAD_DEFAULT
                    }

                    webViewClient = MainWebViewClient(this@MainActivity)
                    webChromeClient = FileChooserChromeClient(this@MainActivity)
                    // The page's JavaScript can reach this object as the global named Android.
                    addJavascriptInterface(WebAppInterface(this@MainActivity, signInClient), "Android")
                }

                // Works only because binding was set above; before that, loadUrl would do nothing.
                loadUrl("https://www.storefront.example/fs-app/home")

                filePickerLauncher =
                    registerForActivityResult(
                        ActivityResultContracts.StartActivityForResult()
                    ) { result ->
                        val uri: Uri? = result.data?.data
                        try {
                            // A single URI is wrapped in a one-element array. A null URI passes
                            // null, which WebView takes as a cancelled chooser.
                            filePathCallback?.onReceiveValue(uri?.let { arrayOf(it) })
                        } catch (e: Throwable) {
                            // The failure is logged and not rethrown, so the activity keeps
                            // running.
                            Timber.e(e)
                        }
                    }
                // Returning here skips the exception below, which is reached only when a required
                // view is missing.
                return
            }
        }
        // the inflated layout lacks a view the binding requires
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    fun loadUrl(url: String) {
        binding?.webViewMain?.loadUrl(url)
    }

    companion object {
        private const val DEFAULT_STATE = 0
        /**
         * Only results with this request code reach SignInResultHandler.
         */
        const val GOOGLE_SIGN_IN = 9001
    }
}

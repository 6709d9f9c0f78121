/*
 * Sets up logging and the Facebook SDK once, when the app's process starts.
 */
package com.obvorio.android.application

import android.app.Application
import com.facebook.FacebookSdk
import timber.log.Timber

/**
 * The application's startup work: logging through Timber, and the Facebook SDK that
 * LoginManager needs before its first use.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The tree is planted first, so every later Timber line, logAuth included, has a tree to
        // reach.
        Timber.plant(Timber.DebugTree())
        FacebookSdk.sdkInitialize(this)
    }
}

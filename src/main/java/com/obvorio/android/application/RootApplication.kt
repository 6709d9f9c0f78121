/*
 * Application subclass that adds nothing to BaseApplication's own startup.
 */
package com.obvorio.android.application

class RootApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}

package com.obvorio.android.application

import e1.b_2

/**
 * Startup work lives in the superclass; this override only delegates to it.
 */
class RootApplication : b_2() {

    override fun onCreate() {
        super.onCreate()
    }
}

/*
 * logAuth writes any value's toString() as a debug line, and showToast shows a short toast.
 */
package app.util

import android.content.Context
import android.widget.Toast
import timber.log.Timber

/**
 * Logs a sign-in step or a backend answer under the "Auth" tag.
 */
fun Any.logAuth() = Timber.tag("Auth").d(toString())

fun showToast(context: Context, message: String?) =
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

/*
 * Wraps a CookieManager so that a caller can write its cookies to storage.
 */
package app.login

import android.webkit.CookieManager

class FlushCookiesAction(private val cookieManager: CookieManager) {
    /**
     * Persists the current cookie state to storage; it does not remove cookies.
     */
    fun run() = cookieManager.flush()
}

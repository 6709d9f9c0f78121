/*
 * Sends the given Facebook token through ApiClient.httpUtils.facebookLogin and returns that call's
 * response unchanged.
 */
package app.login

import app.network.ApiClient

class FacebookLoginJob(private val token: String) {
    suspend fun execute() = ApiClient.httpUtils.facebookLogin(token)
}

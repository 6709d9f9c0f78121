/*
 * Passes a possibly null Google ID token to ApiClient.httpUtils.googleLogin.
 */
package app.login

import app.network.ApiClient

class GoogleLoginJob(private val token:String?){
    suspend fun execute()= ApiClient.httpUtils.googleLogin(token)
}

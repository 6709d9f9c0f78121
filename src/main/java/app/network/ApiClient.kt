/*
 * Builds, on first access, one Retrofit client for the storefront's two social-login endpoints,
 * and all callers share it. The code reads backend.url only at that moment, so setting the
 * property later changes nothing. Each call posts one token as a form field and returns the raw
 * Response, and the caller checks the status and body.
 */
package app.network

import com.obvorio.android.data.remote.model.response.FacebookAuthResponse
import com.obvorio.android.data.remote.model.response.GoogleAuthResponse
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ApiClient {
    /**
     * The storefront host, unless the system property backend.url names another backend.
     */
    val httpUtils: HttpUtils by lazy {
        // Retrofit requires the base URL to end in a slash, as the default does.
        Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://www.storefront.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HttpUtils::class.java)
    }
}

interface HttpUtils {
    @FormUrlEncoded
    @POST("fs-app/api/auth/facebook")
    suspend fun facebookLogin(@Field("access_token") token: String): Response<FacebookAuthResponse>

    /**
     * A null token is left out of the form, and the backend refuses the request.
     */
    @FormUrlEncoded
    @POST("fs-app/api/auth/google")
    suspend fun googleLogin(@Field("id_token") token: String?): Response<GoogleAuthResponse>
}

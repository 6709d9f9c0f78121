/*
 * Gson model for a Facebook sign-in reply, with status, optional redirection URL and message, all
 * nullable.
 */
package com.obvorio.android.data.remote.model.response

import com.google.gson.annotations.SerializedName

data class FacebookAuthResponse (
    @SerializedName("status")
    val status: Any? = null,

    @SerializedName("redirection_url")
    val redirectionUrl: String? = null,

    @SerializedName("message")
    val message: String? = null
)

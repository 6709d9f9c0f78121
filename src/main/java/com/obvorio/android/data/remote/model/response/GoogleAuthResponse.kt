/*
 * Gson model for a Google sign-in reply, with status, optional redirection URL and message, all
 * nullable.
 */
package com.obvorio.android.data.remote.model.response

import com.google.gson.annotations.SerializedName

data class GoogleAuthResponse (
    @SerializedName("status")
    val status: Any? = null,

    @SerializedName("redirection_url")
    val redirectionUrl: String? = null,

    @SerializedName("message")
    val message: String? = null
)

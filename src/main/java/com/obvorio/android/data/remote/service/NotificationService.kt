/*
 * Firebase messaging service that overrides the callback for a newly issued registration token.
 */
package com.obvorio.android.data.remote.service

import com.google.firebase.messaging.FirebaseMessagingService

class NotificationService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
    }
}

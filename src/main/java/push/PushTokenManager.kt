package push

import com.google.firebase.messaging.FirebaseMessaging

/**
 * The push token of this device. After a sign-out it is dropped, so the next user gets a new one
 * and the previous user's notifications stop reaching the device.
 */
class PushTokenManager private constructor() {

    fun reset() {
        FirebaseMessaging.getInstance().deleteToken()
    }

    companion object {
        private val instance = PushTokenManager()

        @JvmStatic
        fun getInstance(): PushTokenManager = instance
    }
}

/*
 * Stores which Firebase login provider was used, as an integer code, along with an auto-login flag
 * defaulting to true, and answers whether the stored provider is anonymous.
 */
package app.preferences2

import android.content.Context
import android.content.SharedPreferences
import app.preferences.Preference2
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity.LoginType

object FirebaseLoginPreferences {

    val loginProviderPreference = object : Preference2<LoginType>(
        "TAG_FirebaseLoginProviderService", LoginType.Unknown
    ) {
        override fun read(preferences: SharedPreferences, context: Context): LoginType {
            // A missing key yields Unknown's code, so an install that never logged in reads back
            // as LoginType.Unknown.
            val providerId = preferences.getInt(key, LoginType.Unknown.code)
            return LoginType.fromCode(providerId)
        }

        override fun writeValue(value: LoginType, editor: SharedPreferences.Editor) {
            editor.putInt(key, value.code)
        }
    }

    val autoLoginStatePreference = Preference2("TAG_FirebaseAutoLoginState", true)

    fun isAnonymousLogin(context: Context): Boolean {
        // Any other stored provider, Unknown included, makes this false.
        return loginProviderPreference.load(context).let {
            it == LoginType.Anonymous
        }
    }
}

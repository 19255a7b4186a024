package app.enterprise

import com.google.firebase.auth.FirebaseUser
import firebase.database.PathProvider

/**
 * The user's own node, UserInfo/<uid>: the account's name and e-mail beside the app's per-user
 * values (access times, media, tag settings).
 */
object UserInfoMapper : PathProvider {

    override val nodePath: String = "UserInfo"

    fun toMap(user: FirebaseUser): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("Name", user.displayName)
            put("Email", user.email)
        }
    }
}

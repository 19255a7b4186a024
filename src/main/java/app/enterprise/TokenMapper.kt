package app.enterprise

import firebase.database.PathProvider

/**
 * The messaging token of the user, stored as the plain value of Tokens/<uid>.
 */
object TokenMapper : PathProvider {

    override val nodePath: String = "Tokens"
}

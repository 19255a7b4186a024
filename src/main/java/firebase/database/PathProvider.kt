package firebase.database

/**
 * A node under the database root; each user's records sit at "<nodePath>/<uid>" (getUserRef).
 */
interface PathProvider {
    val nodePath: String
}

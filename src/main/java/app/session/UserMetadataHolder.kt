package app.session

import app.metadata.UserMetadata

/**
 * Holds the [UserMetadata] instance it was created with.
 */
class UserMetadataHolder(private val userMetadata: UserMetadata) {
}

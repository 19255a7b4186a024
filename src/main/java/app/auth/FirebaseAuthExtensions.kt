/*
 * Adds a firebaseAuth property to Host that returns FirebaseAuth.getInstance() on every read.
 */
package app.auth

import core.Host
import com.google.firebase.auth.FirebaseAuth

val Host.firebaseAuth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

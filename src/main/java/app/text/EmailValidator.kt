package app.text

import android.util.Patterns

object EmailValidator {
	/**
	 * True when the whole text has the form of an e-mail address.
	 */
	fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

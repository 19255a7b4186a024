package app.ui.dialogs2

/**
 * What the sign-in screen offers: which providers are listed, whether it can be cancelled, and
 * whether the new sign-in is linked to the current (anonymous) user instead of replacing it. Every
 * provider is offered by default.
 */
class LoginState {
    var emailValue: String? = null
    var emailPassword: String? = null

    var includeEmail = true
    var includeAnonymous = true
    var includeGoogle = true
    var includeFacebook = true
    var includeTwitter = true
    var includeMicrosoft = true
    var includeYahoo = true
    var includeApple = true

    var canCancel = true
    var canRecover = true
    var emailCanRegister = true
    var canSelectCantLogin = true
    var isLinking = false
    var title: String? = null

    var footer: String? = null
        private set
    var messageText: String? = null
        private set

    fun setCancelable(cancelable: Boolean) {
        canCancel = cancelable
    }

    fun setFooterText(text: String?) {
        footer = text
    }

    fun setMessage(text: String?) {
        messageText = text
    }

    fun setLinkToCurrentUser(link: Boolean) {
        isLinking = link
    }

    fun setAnonymousLoginEnabled(enabled: Boolean) {
        includeAnonymous = enabled
    }

    fun isLinkingAccount() = isLinking

    fun isRecoverPasswordVisible() = canRecover

    fun isRegisterVisible() = emailCanRegister

    fun initialEmail() = emailValue

    fun initialPassword() = emailPassword
}

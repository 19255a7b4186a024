/*
 * Shows the final welcome page, whose button opens the Firebase login screen. The button and each
 * result without a signed-in user start the same launcher, so the page keeps asking until someone
 * signs in. On success it marks the welcome as finished, stores the login provider when the result
 * carries one, and closes the host activity.
 */
package app.ui.browse

import solrilix.bsg.workinghours4b.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import app.base.AuthActivity
import app.preferences2.AppPreferences
import app.preferences2.FirebaseLoginPreferences
import com.google.firebase.auth.FirebaseAuth
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity

class LoginPageFragment: WelcomePageFragment() {

    companion object

    private lateinit var btn_login_flwp: View
    private fun findComponents(view: View) {
        btn_login_flwp = view.findViewById(R.id.btn_login_flwp)
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onLoginResult)
    private fun onLoginResult(result: ActivityResult) {
        println("Login dismissed in welcome page")
        val user = FirebaseAuth.getInstance().currentUser
        // No signed-in user means login was dismissed or failed, so it is shown again.
        if(user == null) {
            launchLogin()
        }
        else {
            AppPreferences.welcomeFinished.save(true, requireContext())

            // The provider is saved only when the result has data and parsing it yields a non-null
            // service.
            result.data?.let { FirebaseLoginActivity.parseResult(it).service }?.let {
                FirebaseLoginPreferences.loginProviderPreference.save(it, requireContext())
            }
            requireActivity().finish()
        }
    }
    private fun launchLogin() {
        val options = AuthActivity.createLoginOptions(requireContext())
        val intent = FirebaseLoginActivity.createIntent(requireContext(), options)
        loginLauncher.launch(intent)
    }
    private fun onLoginButtonClick(view: View) {
        launchLogin()
    }


    private fun setupComponents(view: View) {
        findComponents(view)
        btn_login_flwp.setOnClickListener(this::onLoginButtonClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.last_page_flwp, container, false).also {
            setupComponents(it)
        }
    }
}

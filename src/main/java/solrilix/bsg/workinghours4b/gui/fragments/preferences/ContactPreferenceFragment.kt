/*
 * Builds the settings screen for contact options: it loads the contact preference layout, then
 * wires four preferences to click handlers that open an external link, an email subject picker or
 * a diagnostic email. Each handler returns true so the click counts as handled. The email path
 * goes through the companion object, so any code holding only a Context can open the same picker.
 * The picker's item index picks a subject string, which is passed to EmailIntents.sendEmail along
 * with a report text. The Facebook link is chosen at click time from the state of the installed
 * app.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference

import app.helpers.DiagnosticReport
import app.util2.EmailIntents
import app.util2.PendingIntentFlags
import app.util2.toLongOrDefault

import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import solrilix.bsg.workinghours4b.R

class ContactPreferenceFragment : BasePreferenceFragment()
{

    override fun getTitleID(): Int
    {
        return R.string.contactPreferenceFragment_title
    }

    /**
     * The layout must be inflated before setupComponents runs, because that method looks
     * preferences up by key and fails on a null assertion if one is absent.
     */
    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?)
    {
        addPreferencesFromResource(R.xml.contact_preference)
        setupComponents()
    }

    private fun onFacebookPreferenceClick(preference: Preference): Boolean
    {
        // The URL is worked out on each click, so installing or disabling the app between clicks
        // changes which link opens.
        val facebook_page_url = getFacebookPageURL(requireActivity())
        PendingIntentFlags.openUrl(facebook_page_url, requireActivity())

        return true
    }

    private fun onTwitterPreferenceClick(preference: Preference): Boolean
    {
        val link = getString(R.string.infoFragment_twitter_link)
        PendingIntentFlags.openUrl(link, requireActivity())

        return true
    }

    private fun onEmailPreferenceClick(preference: Preference): Boolean
    {
        showContactEmail(requireActivity())

        return true
    }

    private fun onDiagnosticPreferenceClick(preference: Preference): Boolean
    {
        DiagnosticReport.sendDiagnosticEmail(settingsActivity)

        return true
    }

    private fun setupComponents()
    {
        // Only the email key comes from a string resource; the other three are literals that must
        // match the keys in contact_preference.
        findPreference<Preference>("pref_contact_facebook_key")!!.
            setOnPreferenceClickListener(this::onFacebookPreferenceClick)

        findPreference<Preference>(getString(R.string.pref_contact_email_key))!!.
            setOnPreferenceClickListener(this::onEmailPreferenceClick)

        findPreference<Preference>("pref_contact_twitter_key")!!.
            setOnPreferenceClickListener(this::onTwitterPreferenceClick)

        findPreference<Preference>("pref_diagnostic_contact_send_email_key")!!.
            setOnPreferenceClickListener(this::onDiagnosticPreferenceClick)
    }

    fun getFacebookPageURL(context: Context): String
    {
        val FACEBOOK_PAGE_ID = "example.page"

        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0)
            // From API 28 the long version code is read; older releases only expose the int
            // versionCode.
            val versionCode =
                if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode
                else packageInfo.versionCode.toLongOrDefault()!!
            // Being installed is not enough to get a deep link; a disabled install skips both
            // returns and gets the web link.
            val enabled = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled

            if (enabled) {
                if (versionCode >= 3002850L) {
                    return "fb://facewebmodal/f?href=$FACEBOOK_PAGE_ID"
                }
                return "fb://page/$FACEBOOK_PAGE_ID"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Fallback when the Facebook app is missing or disabled
        return getString(R.string.facebook_page_link)
    }

    companion object
    {
        // Showing the picker needs no fragment instance, only a Context for resources and the
        // dialog.
        fun showContactEmail(context: Context)
        {
            val dlgBuilder = buildEmailTypeDialog(context)

            dlgBuilder.show()
        }

        private fun buildEmailTypeDialog(context: Context): AlertDialog
        {
            val dlgBuilder = AlertDialog.Builder(context, StyledDialogFragment.theme)
            dlgBuilder.setTitle(R.string.contactPreferenceFragment_title)
            dlgBuilder.setIcon(R.drawable.ic_settings_24dp)

            val options = context.resources.getTextArray(R.array.contactPreferenceFragment_emailTypesArray)
            val listener = DialogInterface.OnClickListener { dialog, which ->

                var subject: String? = null
                // Indexes map by position to the entries of
                // contactPreferenceFragment_emailTypesArray, so the two orders must match. Any
                // index outside 0 to 4 leaves subject null, and nothing is sent.
                when (which) {
                    0 -> subject = context.getString(R.string.emailType_bug_report)
                    1 -> subject = context.getString(R.string.emailType_app_importing)
                    2 -> subject = context.getString(R.string.emailType_app_works_not_fine)
                    3 -> subject = context.getString(R.string.emailType_i_have_an_idea)
                    4 -> subject = context.getString(R.string.emailType_other)
                }

                if(subject!=null)
                {
                    startIntentForEmail(subject, context)
                }

            }

            return dlgBuilder.setItems(options, listener).create()
        }


        private fun startIntentForEmail(subject: String, context: Context)
        {
            try
            {
                val diagnostic = DiagnosticReport

                // The subject is used twice, as the email subject and as input to buildReportText
                // for the body.
                EmailIntents.sendEmail(
                        context.getString(R.string.app_developer_email),
                        subject,
                        diagnostic.buildReportText(subject, context),
                        context)
            }
            catch(e: ActivityNotFoundException)
            {
                // Reached when sendEmail throws because no activity can handle the email intent.
                Toast.makeText(context, "You have no email client!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

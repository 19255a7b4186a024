package solrilix.bsg.workinghours4b.gui.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import shared.core.app.session.AppSession;
import shared.core.app.util.AppUtils;

import solrilix.bsg.workinghours4b.R;
import solrilix.bsg.workinghours4b.billing.google.IabHelper;
import solrilix.bsg.workinghours4b.billing.google.IabResult;
import solrilix.bsg.workinghours4b.billing.google.Purchase;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.AccountPreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.AdvancedPreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.ContactPreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.GeneralPreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.InterfacePreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.NotificationPreferenceFragment;
import solrilix.bsg.workinghours4b.gui.fragments.preferences.ShopPreferencesFragment;

import java.util.List;

/**
 * A ({@link PreferenceActivity}) for managing the preferences of the application.
 * The activity consists of Headers that are showed in a vertical order when multi-pane
 * is supported. Based on the user selection (or on single-pane), the fragment according to
 * to selected header will be shown.
 */
public class SettingsActivity extends PreferenceActivity {
    private IabHelper billingHelper;

    //region Private static methods
    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeScreen(Context context) {
        // The mask keeps only the size bits; XLARGE is compared with >= so larger size classes
        // also count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is true on devices
     * older than API 11 or without an extra-large screen.
     *
     * @see #onIsMultiPane
     */
    private static boolean isSinglePane(Context context) {
        // HONEYCOMB is API 11.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || !isXLargeScreen(context);
    }
    //endregion

    //region Overriden methods
    @Override
    protected void attachBaseContext(Context baseContext) {
        // The base context can only be replaced here, before super attaches it, so every resource
        // lookup of this activity goes through the wrapped context.
        Context context = AppUtils.wrapContext(baseContext);

        super.attachBaseContext(context);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only fragments named here can be opened from a header; a new preference fragment must be
        // added to this list or opening it fails.
        if(AdvancedPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(GeneralPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(NotificationPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(NotificationPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(InterfacePreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(ContactPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        if(ShopPreferencesFragment.class.getName().equals(fragmentName))
            return true;

        if(AccountPreferenceFragment.class.getName().equals(fragmentName))
            return true;

        return false;
    }
    //endregion

    //region Activity method override
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results not handled by the billing helper go to the default handling
            if (billingHelper != null &&
                    !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            // If the helper throws, the result falls back to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    //region Public methods
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Dispose errors are only logged; the helper is cleared anyway, so consumeItem and
            // launchPurchaseFlow return false from here on.
            if(billingHelper != null)
                billingHelper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        billingHelper = null;
    }

    @Override
    public boolean onIsMultiPane() {
        // isSinglePane is true for any screen that is not extra-large, so multi-pane needs both an
        // extra-large screen and API 11 or later.
        return isXLargeScreen(this) && !isSinglePane(this);
    }

    /**
     * Replaces any earlier helper. The setup result reaches the shop fragment only if it is the
     * one in the container when setup finishes; otherwise it is dropped.
     */
    public void setupBilling(){
        billingHelper = new IabHelper(this, AppUtils.getConsumableSkus());
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
            /**
             * Called to notify that setup is complete.
             *
             * @param result The result of the setup process.
             */
            @Override
            public void onIabSetupFinished(IabResult result) {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.afps_preferenceFragment_container);
                if(!(fragment instanceof ShopPreferencesFragment))
                    return;

                ((ShopPreferencesFragment) fragment).onIabSetupFinished(result);
            }
        });
    }

    public boolean consumeItem(Purchase purchase, IabHelper.OnConsumeFinishedListener listener){
        // Returns false instead of queuing when there is no helper, setup is not done or another
        // async call runs; the caller must try again.
        if(billingHelper!=null && billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
            billingHelper.consumeAsync(purchase, listener);
            return true;
        }
        return false;
    }

    public boolean launchPurchaseFlow(String sku, IabHelper.OnIabPurchaseFinishedListener listener){
        if(billingHelper!=null && billingHelper.isSetupDone() && !billingHelper.isAsyncInProgress()) {
            // The developer payload is built per SKU from the current session.
            billingHelper.launchPurchaseFlow(this, sku, 582, listener, AppSession.Companion.createPayload(this, sku));
            return true;
        }
        return false;
    }
    //endregion
}

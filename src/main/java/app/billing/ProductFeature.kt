/*
 * Represents one in-app product whose unlocked state comes from a purchase grant or a remote
 * override, and persists that grant in default shared preferences under the feature's tag.
 * saveState writes a Base64 device key when the feature is active and "-" otherwise. restoreState
 * later rebuilds the key and grants the feature only when the stored value matches it. Both steps
 * are skipped once restored is set. The class also builds the billing query and the purchase-flow
 * params for the product.
 */
package app.billing

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.util.Base64
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import java.io.UnsupportedEncodingException

class ProductFeature(override val tag: String, val productId: String, var granted: Boolean) :
    Unlockable {

    var productDetails: ProductDetails? = null
    var timestamp: Long = 0
    var purchaseToken: String? = null
    var orderId: String? = null
    var restored = false
    var remoteGranted = false

    fun grantAndSave(granted: Boolean, context: Context) {
        this.granted = granted
        saveState(context)
    }

    /**
     * && binds tighter than ||, so restored and remoteGranted both true makes the feature active
     * regardless of granted, while restored false leaves granted alone to decide.
     */
    override val isActive: Boolean
        get() = restored && remoteGranted || granted

    /**
     * productDetails must already be loaded because it is force-unwrapped; launchPurchase checks
     * it first.
     */
    fun createProductDetailsParams(offerToken: String?): BillingFlowParams.ProductDetailsParams {
        val productBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails!!)
        if (offerToken != null) {
            productBuilder.setOfferToken(offerToken)
        }
        return productBuilder.build()
    }

    fun buildProductInfo(): QueryProductDetailsParams.Product {
        return QueryProductDetailsParams.Product.newBuilder()
            .setProductType("inapp")
            .setProductId(productId)
            .build()
    }


    /**
     * Equality and hash use the tag and the current isActive, so both change when the feature is
     * granted or revoked.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val that = other as ProductFeature

        return if (tag != that.tag) false else isActive == that.isActive
    }

    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + isActive.hashCode()
        return result
    }

    private fun encodeState(context: Context): String {
        val state = buildDeviceKey(context).toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(state, Base64.DEFAULT)
    }

    /**
     * Concatenates manufacturer, model, tag and the device's ANDROID_ID, so a saved grant matches
     * only on the same device and for the same feature.
     */
    private fun buildDeviceKey(context: Context): String {
        return  Build.MANUFACTURER +
                Build.MODEL +
                tag +
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun decodeState(state: String?): String {
        if (state == null) {
            return ""
        }

        return String(
            Base64.decode(state.toByteArray(Charsets.UTF_8), Base64.DEFAULT),
            Charsets.UTF_8
        )
    }

    fun restoreState(context: Context) {
        if (restored) {
            return
        }

        val state = readStoredState(context)
        // The "-" marker, which is also the default when nothing is stored, means not granted.
        if ("-" == state) {
            granted = false
            return
        }

        try {
            val deviceKey = buildDeviceKey(context)
            // Grants only when the stored value decodes to exactly the key built now; a change of
            // device, model or ANDROID_ID turns the grant off.
            granted = deviceKey == decodeState(state)
        } catch (uee: UnsupportedEncodingException) {
            uee.printStackTrace()
            granted = false
        }
    }

    private fun readStoredState(context: Context): String? {
        val preferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(tag, "-")
    }

    fun saveState(context: Context) {
        if (restored) {
            return
        }

        // Since saveState returns early when restored is set, isActive here reduces to granted.
        val state = if (this.isActive) encodeState(context) else "-"

        writeStoredState(context, state)
    }

    private fun writeStoredState(context: Context, state: String?) {
        val preferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString(tag, state)
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read sees the new value.
        editor.apply()
    }
}

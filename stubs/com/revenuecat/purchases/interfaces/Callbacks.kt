// Stand-in for the callback interfaces of the RevenueCat Purchases SDK
// (com.revenuecat.purchases.interfaces).
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

interface ReceiveCustomerInfoCallback {
    fun onReceived(customerInfo: CustomerInfo)
    fun onError(error: PurchasesError)
}

interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}

interface LogInCallback {
    fun onReceived(customerInfo: CustomerInfo, created: Boolean)
    fun onError(error: PurchasesError)
}

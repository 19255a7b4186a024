// Stand-in for the product models of the RevenueCat Purchases SDK
// (com.revenuecat.purchases.models): plain holders of what they are given.
package com.revenuecat.purchases.models

class Price(val formatted: String)

class Period(val value: Int, val unit: Unit) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
}

class PricingPhase(val billingPeriod: Period, val price: Price)

class SubscriptionOption(val productId: String, val pricingPhases: List<PricingPhase>)

class StoreProduct(val id: String, val subscriptionOptions: List<SubscriptionOption>?)

class StoreTransaction(val productIds: List<String>)

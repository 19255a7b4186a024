package app.enterprise

import app.helpers.AppIcons
import app.util2.toFloatOrDefault
import app.util2.toIntOrDefault
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import firebase.database.PathProvider
import payments.Payment

object PaymentMapper : PathProvider {

    override val nodePath: String = "Payments"

    /**
     * Keys are relative to the payment's own node, which is keyed by the payment id, so the id
     * itself is not written.
     */
    fun toMap(payment: Payment): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("Start", payment.interval.startMillis)
            put("End", payment.interval.endMillis)
            put("HourlyCost", payment.hourlyCost)
            put("IconID", payment.style.iconId)
            put("Color", payment.style.color)
            put("Note", payment.style.note)
            put("Job", payment.jobKey)
        }
    }

    /**
     * Start and End are required; without them the payment is null. The snapshot key becomes the
     * payment id.
     */
    fun parsePayment(paymentSnapshot: DataSnapshot): Payment? {
        return try {
            val interval = EventMapper.parseInterval(paymentSnapshot, "Start", "End") ?: return null
            val hourlyCost = paymentSnapshot.child("HourlyCost").value?.toFloatOrDefault() ?: 0f
            val iconId = paymentSnapshot.child("IconID").value?.toIntOrDefault()
                ?: AppIcons.instance.defaultIcon.colorId
            val color = paymentSnapshot.child("Color").value?.toIntOrDefault() ?: 0
            val note = paymentSnapshot.child("Note").value as? String
            val jobKey = paymentSnapshot.child("Job").value as? String

            Payment(interval, hourlyCost, Payment.Style(iconId, color, note), jobKey, paymentSnapshot.key)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }
}

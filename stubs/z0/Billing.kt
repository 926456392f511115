/*
 * Stand-in for the billing library's listeners and parameters, which no registry serves (see
 * com.android.billingclient.api.BillingClient in stubs/).
 */
package z0

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Hears the purchases that a billing flow ends with. */
interface g_2 {
    fun a(result: BillingResult, purchases: MutableList<Purchase>?)
}

/** Hears the connection: a(result) once it is set up, b() when it is lost. */
interface d_2 {
    fun a(result: BillingResult)
    fun b()
}

/** The owned-purchases query, built with h_2.a().b(productType).a(); this stand-in sells in-app products only. */
class h_2 {
    class Builder {
        /**
         * The product type is ignored here, unlike the real builder, which stores it.
         */
        fun b(productType: String) = this
        fun a() = h_2()
    }

    companion object {
        fun a() = Builder()
    }
}

/** The acknowledgement of a purchase, built with a_2.b().b(purchaseToken).a(). */
class a_2(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun b(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun a() = a_2(purchaseToken)
    }

    companion object {
        fun b() = Builder()
    }
}

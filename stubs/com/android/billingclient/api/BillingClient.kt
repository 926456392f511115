/*
 * Stand-in for the billing library, which no registry serves. It is not the store: it keeps its
 * purchases in memory and answers unpaid. It connects, owns no purchase, finds each product that is
 * asked for, and a billing flow ends without payment (USER_CANCELED). Only a test's own call to
 * BillingClient.payNextPurchase() lets the next flow complete; that purchase comes back
 * unacknowledged, and acknowledging it works.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import z0.a_2
import z0.d_2
import z0.g_2
import z0.h_2

class BillingResult(val responseCode: Int)

class ProductDetails(val productId: String)

class Purchase(val purchaseToken: String) {
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String) {
        class Builder {
            private var productId = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            /**
             * The type is dropped here; the library's product keeps it.
             */
            fun setProductType(productType: String) = this
            fun build() = Product(productId)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList = listOf<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams(val productDetails: ProductDetails) {
        class Builder {
            private lateinit var productDetails: ProductDetails
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun build() = ProductDetailsParams(productDetails)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productDetailsParamsList = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { productDetailsParamsList = list }
        fun build() = BillingFlowParams(productDetailsParamsList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingClient(private val purchasesListener: g_2) {
    private val purchases = mutableListOf<Purchase>()
    var isReady = false
        private set

    fun startConnection(stateListener: d_2) {
        isReady = true
        // The listener is called before startConnection returns, while the library reports setup
        // asynchronously.
        stateListener.a(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * The params are ignored, so every purchase comes back whatever product type is asked for.
     */
    fun queryPurchasesAsync(params: h_2, callback: (BillingResult, List<Purchase>) -> Unit) {
        callback(BillingResult(BillingResponseCode.OK), purchases.toList())
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, callback: (BillingResult, List<ProductDetails>) -> Unit) {
        callback(BillingResult(BillingResponseCode.OK), params.productList.map { ProductDetails(it.productId) })
    }

    /**
     * Returns nothing, where the library's launchBillingFlow returns a BillingResult.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        if (!paid) {
            purchasesListener.a(BillingResult(BillingResponseCode.USER_CANCELED), null)
            return
        }
        paid = false
        val purchase = Purchase("purchase-" + (purchases.size + 1))
        purchases += purchase
        purchasesListener.a(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
    }

    fun acknowledgePurchase(params: a_2, callback: (BillingResult) -> Unit) {
        val purchase = purchases.find { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        callback(BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: g_2? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: g_2) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    companion object {
        private var paid = false

        fun newBuilder(context: Context) = Builder()

        /** For tests alone: the next billing flow completes as paid. */
        fun payNextPurchase() {
            paid = true
        }
    }
}

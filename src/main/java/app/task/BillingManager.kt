/*
 * Runs the purchase of one in-app product through the Play Billing client and reports each outcome
 * to a BillingCallback. startConnection must be called first: it builds the client with this
 * object as its listener and connects, and an OK connection result sets billingReady and re-checks
 * the in-app purchases already owned. launchPurchase then queries the details for skuId and starts
 * the purchase flow. Every purchase found is handled by handlePurchase2, which acknowledges it if
 * needed and tells the callback of success or error. endConnection closes the client while it is
 * ready.
 */
package app.task

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import z0.g_2

class BillingManager(myInterface: BillingCallback, myCtx: Context, skuPara: String) : g_2{
    lateinit private var billingClient: BillingClient
    private val context: Context
    private val listener: BillingCallback
    private val skuId: String
    /**
     * Set only through setBillingReady by the connection callbacks; it gates both the
     * owned-purchase check and launchPurchase.
     */
    private var billingReady: Boolean = false

    init {
        listener = myInterface
        context = myCtx
        skuId = skuPara
    }

    /**
     * Non-cancelable dialog whose single OK button only closes it; the context must be able to
     * show dialogs.
     */
    private fun showMessage(msg : String){
        val builder = AlertDialog.Builder(context)
        builder.setMessage(msg)
        builder.setNeutralButton("OK",null)
        builder.setCancelable(false)
        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Returns silently until a connection has succeeded. Each purchase in an OK result goes
     * through handlePurchase2, so a product bought earlier reports success again on every connect.
     * Any other response code reports an error.
     */
    private fun verifyPreviousPurchases() {
        if (!billingReady){ return }
        billingClient?.queryPurchasesAsync(z0.h_2.a()
            .b("inapp")
            .a()) { br, purchaseList ->
            if (br.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchaseList) {
                    handlePurchase2(purchase)
                }
            } else {
                Log.e("BILLING_LIBRARY_FAILED", "verifyPreviousPurchased-queryPurchases(ResponseCode):" + br.responseCode)
                listener.onBillingError()
            }
        }
    }

    /**
     * Three outcomes: an OK code with a non-null list handles each purchase; ITEM_ALREADY_OWNED
     * counts as success without inspecting any purchase; anything else, including OK with a null
     * list, logs the code and reports an error.
     */
    override fun a(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Step 8(a) - handle the updated purchases
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase2(purchase)
            }
        } else if (result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ) {
            // The item is already owned by the user.
            showMessage("Application upgraded to premium version!")
            listener.onPurchaseSuccess()
        } else {
            Log.e("BILLING_LIBRARY_FAILED", "onPurchasesUpdated(ResponseCode):" + result.responseCode)
            listener.onBillingError()
        }
    }

    /**
     * Must not be called before startConnection, because billingClient is lateinit and reading it
     * earlier throws.
     */
    fun endConnection(){
        if (billingClient?.isReady == true){
            billingClient?.endConnection()
        }
    }

    fun getListener():BillingCallback{ return listener }

    /**
     * Only the PURCHASED state counts; any other state, such as pending, is logged and reported as
     * an error. An unacknowledged purchase is acknowledged first, and success is reported only
     * when the acknowledgement returns OK. An already acknowledged purchase reports success at
     * once. Both success paths show the same thank-you dialog.
     */
    private fun handlePurchase2(purchase: Purchase){

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if that has not been done yet
            if (!purchase.isAcknowledged){
                val acknowledgePurchaseParams = z0.a_2.b().b(purchase.purchaseToken).a()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { br ->
                    if (br.responseCode == BillingClient.BillingResponseCode.OK) {
                        showMessage("Thank you for upgrading to Premium Version!")
                        listener.onPurchaseSuccess()
                    } else {
                        Log.e("BILLING_LIBRARY_FAILED", "acknowledgePurchase(ResponseCode):" + br.responseCode)
                        listener.onBillingError()
                    }
                }
            } else {
                showMessage("Thank you for upgrading to Premium Version!")
                listener.onPurchaseSuccess()
            }
        } else {
            Log.e("BILLING_LIBRARY_FAILED", "handlePurchase(PurchaseState):" + purchase.purchaseState)
            listener.onBillingError()
        }
    }

    /**
     * Builds a new client on every call. setListener(this) registers this object, whose override
     * a() handles the result code and purchase list.
     */
    fun startConnection(){
        // Step 2 - Initializing the Billing Client
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(this)
            .build()

        //Step 3 - Establish Connection with Google
        billingClient.startConnection(object : z0.d_2 {
            // An OK setup marks the client ready and immediately re-checks owned purchases; any
            // other code marks it not ready and reports an error.
            override fun a(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    setBillingReady(true)
                    verifyPreviousPurchases()
                } else {
                    setBillingReady(false)
                    getListener()?.onBillingError()
                    Log.e("BILLING_LIBRARY_FAILED", "onBillingSetupFinished(ResponseCode):" + billingResult.responseCode)
                }
            }
            // Clears readiness, so launchPurchase shows the toast until startConnection succeeds
            // again.
            override fun b() {
                setBillingReady(false)
                getListener()?.onBillingError()
                Log.e("BILLING_LIBRARY_FAILED", "onBillingServiceDisconnected")
            }
        })
    }

    fun setBillingReady(flag : Boolean){ billingReady = flag  }

    // method that only handles in-app purchases
    fun launchPurchase() {
        // Step 4 - Confirm Billing Client status.
        if(!billingReady){
            // Shown whenever the connection has not succeeded, whatever the reason was.
            Toast.makeText(context,"Looks like Google Billing is not supported on your device.",Toast.LENGTH_SHORT).show()
            return
        }

        // Querying products based on the original SKU Id
        val skus = listOf(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(BillingClient.ProductType.INAPP).build())

        // Step 5 - Set query product details params.
        val params = QueryProductDetailsParams.newBuilder().setProductList(skus).build()

        // Step 6 - Query product details async function
        billingClient.queryProductDetailsAsync(params) { br, skuDetailsList ->
            if (br.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList.size > 0) {
                // Step 7 - initiate purchase.
                for(item in skuDetailsList){
                    // Only the details whose id matches skuId start a flow. An OK response with an
                    // empty list goes to the error branch instead.
                    if (item.productId == skuId){
                        val productList = listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(item).build())
                        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).build()
                        // The cast requires an Activity context. The purchase outcome is not
                        // returned here.
                        billingClient.launchBillingFlow(context as Activity, flowParams)
                    }
                }
            } else {
                Log.e("BILLING_LIBRARY_FAILED", "startPurchase-querySkuDetailsAsync-onSkuDetailsResponse(ResponseCode):" + br.responseCode)
                listener.onBillingError()
            }
        }
    }
}

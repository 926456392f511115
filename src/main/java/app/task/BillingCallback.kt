/*
 * Neither method carries data, so a listener learns only which outcome happened.
 */
package app.task

/** What BillingManager reports: a purchase that went through, or one that did not. */
interface BillingCallback {
    fun onPurchaseSuccess()
    fun onBillingError()
}

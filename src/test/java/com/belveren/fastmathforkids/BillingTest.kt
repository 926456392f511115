/*
 * Checks the menu's remove-ads button against the billing stub. An unpaid flow leaves ads on.
 * After payNextPurchase, the next flow pays: ads go off, the button hides, PremiumKey is saved
 * false, and a fresh menu restores that state from preferences.
 */
package com.belveren.fastmathforkids

import android.view.View
import app.task.BillingManager
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @Test
    fun removeAdsUnpaidKeepsAdsAndOnlyAPaidPurchaseTurnsThemOffForGood() {
        val menu = startMenu()
        val removeAds = menu.findViewById<View>(R.id.iv_removeads)
        // The stub ends this flow as USER_CANCELED, so nothing below may change.
        removeAds.performClick()
        assertTrue(app.isAdsEnabled())
        assertEquals(View.VISIBLE, removeAds.visibility)
        assertTrue(app.getPrefs().getBoolean("PremiumKey", false))

        BillingClient.payNextPurchase()
        removeAds.performClick()
        assertEquals("Thank you for upgrading to Premium Version!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(app.isAdsEnabled())
        assertEquals(View.GONE, removeAds.visibility)
        assertFalse(app.getPrefs().getBoolean("PremiumKey", true))

        // Ads are turned back on in memory only. The next start must switch them off again from
        // the saved key alone.
        app.setAdsEnabled(true)
        val next = startMenu()
        assertFalse(app.isAdsEnabled())
        assertEquals(View.GONE, next.findViewById<View>(R.id.iv_removeads).visibility)
    }

    @Test
    fun purchaseBeforeBillingIsReadyShowsAToast() {
        val menu = startMenu()
        // The manager is built and launched at once, before any connection has been made.
        BillingManager(menu, menu, "com.belveren.fastmathforkids.removeads").launchPurchase()
        assertEquals("Looks like Google Billing is not supported on your device.", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Drives the menu and its screens through Robolectric to check where ads appear. These are the
 * banner in ll_ads, the ad inside the exit AlertDialog and the interstitial. exitDialogAds presses
 * back to open the exit dialog and returns that dialog's ad container. sayYes taps the positive
 * button, then idles the main looper so the work that click queued runs before the assertions.
 */
package com.belveren.fastmathforkids

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private fun ads(screen: AppCompatActivity) = screen.findViewById<LinearLayout>(R.id.ll_ads)

    private fun exitDialogAds(screen: AppCompatActivity): LinearLayout {
        screen.onBackPressedDispatcher.onBackPressed()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view.findViewById(R.id.ll_ads)
    }

    private fun sayYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Any showing dialog that is not an AlertDialog counts as the interstitial. That is how it is
     * told apart from the exit dialog.
     */
    private fun interstitialShowing() = ShadowDialog.getLatestDialog().let { it != null && it !is AlertDialog && it.isShowing }

    @Test
    fun withAdsOnBannersTheExitRectangleAndAnInterstitialEverySecondOpening() {
        val menu = startMenu()
        val quiz = tapAndStart(menu, R.id.iv_add, MainActivity::class.java)
        assertTrue(ads(quiz).getChildAt(0) is AdView)
        assertFalse(interstitialShowing())
        assertEquals("Ad", (exitDialogAds(quiz).getChildAt(0) as AdView).text)

        // Quiz and table openings share one count. The quiz was the first opening, so this table
        // opening is the second and shows an interstitial.
        val tables = tapAndStart(menu, R.id.iv_table_add, MainActivityTables::class.java)
        assertTrue(ads(tables).getChildAt(0) is AdView)
        assertTrue(interstitialShowing())
        // Dismissing it means the next check sees false unless a new interstitial opens.
        ShadowDialog.getLatestDialog().dismiss()

        tapAndStart(menu, R.id.iv_sub, MainActivity::class.java)
        assertFalse(interstitialShowing())
        tapAndStart(menu, R.id.iv_div, MainActivity::class.java)
        assertTrue(interstitialShowing())
    }

    @Test
    fun leavingAQuizShowsTheInterstitialOnlyAfterAnswers() {
        val menu = startMenu()
        val quiz = tapAndStart(menu, R.id.iv_add, MainActivity::class.java)
        exitDialogAds(quiz)
        sayYes()
        // With no answer given, yes closes the quiz without an interstitial.
        assertFalse(interstitialShowing())

        val answered = tapAndStart(menu, R.id.iv_add, MainActivity::class.java)
        // This is the second opening, so an interstitial shows first; it is dismissed so that the
        // check after leaving is about a new one.
        ShadowDialog.getLatestDialog().dismiss()
        answered.findViewById<View>(R.id.tv_ans1).performClick()
        exitDialogAds(answered)
        sayYes()
        assertTrue(interstitialShowing())
        assertTrue(answered.isFinishing)
    }

    @Test
    fun withAdsOffNothingLoadsOrShows() {
        // PremiumKey false is the saved state that turns ads off, the same value BillingTest sees
        // written after a paid purchase.
        app.getPrefsEditor().putBoolean("PremiumKey", false).commit()
        val menu = startMenu()
        for (i in 1..2) {
            val quiz = tapAndStart(menu, R.id.iv_add, MainActivity::class.java)
            assertEquals(0, ads(quiz).childCount)
            quiz.findViewById<View>(R.id.tv_ans1).performClick()
            assertEquals(0, exitDialogAds(quiz).childCount)
            sayYes()
        }
        assertEquals(0, ads(tapAndStart(menu, R.id.iv_table_div, MainActivityTables::class.java)).childCount)
        assertFalse(interstitialShowing())
        // initAds never ran, so no manager was made.
        assertNull(app.interstitialAdManager)
    }
}

/*
 * Each test drives MainMenu and reads back preferences, shadows and started intents. OPENCOUNT
 * steers the rating prompt: startMenuOpenedBefore writes it and openCount reads it, with -1
 * meaning it was never written. The tests cover start-up state, the sound button, sharing, the
 * store links and the rating prompt's thresholds.
 */
package com.belveren.fastmathforkids

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val store = "https://play.google.com/store/apps/details?id=com.belveren.fastmathforkids"

    private fun startMenuOpenedBefore(count: Int): MainMenu {
        // Committed before the menu starts, so the start reads this count.
        app.getPrefsEditor().putInt("OPENCOUNT", count).commit()
        return startMenu()
    }

    private fun openCount() = app.getPrefs().getInt("OPENCOUNT", -1)

    @Test
    @Config(qualifiers = "de")
    fun launcherOpensTheMenuWithTheSavedSoundBouncingButtonsAndAds() {
        // The saved off state must be what the new menu shows, even though the in-memory flag
        // starts true.
        app.getPrefsEditor().putBoolean("TTSSound", false).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainMenu::class.java.name, launch.component!!.className)
        // Only create has run here. The bounce animations must already be set before start and
        // resume.
        val start = Robolectric.buildActivity(MainMenu::class.java, launch).create()
        for (id in listOf(R.id.iv_add, R.id.iv_sub, R.id.iv_multi, R.id.iv_div)) {
            assertNotNull(start.get().findViewById<View>(id).animation)
        }
        val menu = start.start().resume().visible().get()

        assertEquals(R.drawable.ic_sound_off_placeholder, imageOf(menu.findViewById(R.id.iv_sound)))
        // Ads are on by default, so starting the menu ran initAds.
        assertNotNull(app.interstitialAdManager)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.iv_removeads).visibility)
    }

    @Test
    fun boughtAppStartsWithoutAdsOrTheRemoveAdsButton() {
        app.getPrefsEditor().putBoolean("PremiumKey", false).commit()
        val menu = startMenu()
        assertFalse(app.isAdsEnabled())
        assertNull(app.interstitialAdManager)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.iv_removeads).visibility)
    }

    @Test
    fun soundButtonTurnsSoundOffAndTheNextStartKeepsIt() {
        val menu = startMenu()
        val sound = menu.findViewById<ImageView>(R.id.iv_sound)
        assertEquals(R.drawable.ic_sound_on_placeholder, imageOf(sound))
        sound.performClick()
        assertFalse(app.isSoundOn())
        assertEquals(R.drawable.ic_sound_off_placeholder, imageOf(sound))

        // The flag is turned back on in memory; the next start restores the saved off state over
        // it.
        app.enableTts()
        startMenu()
        assertFalse(app.isSoundOn())
        // This taps the first menu's button again. Sound goes back on, and that is saved as
        // TTSSound true.
        sound.performClick()
        assertTrue(app.getPrefs().getBoolean("TTSSound", false))
    }

    @Test
    fun shareSendsTheNameAndStoreLinkThroughAChooser() {
        val menu = startMenu()
        menu.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the app's name, an arrow and the store link.
        assertEquals("Fast Math for Kids -> $store", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateUsAndMoreAppsOpenTheStorePages() {
        val menu = startMenu()
        menu.findViewById<View>(R.id.iv_rateus).performClick()
        assertEquals(store, shadowOf(menu).nextStartedActivity.dataString)
        menu.findViewById<View>(R.id.iv_moreapps).performClick()
        assertEquals("https://play.google.com/store/apps/dev?id=8627430062970759200", shadowOf(menu).nextStartedActivity.dataString)
    }

    @Test
    fun ratingPromptAtTheFourthStartNeedsAStarThenOpensTheStore() {
        // A saved count of 3 makes this the fourth start, which opens the rating dialog.
        val menu = startMenuOpenedBefore(3)
        val dialog = ShadowDialog.getLatestDialog()
        // Exit with no star picked only shows a toast, and the dialog stays open.
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertEquals("Please select stars to rate!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Tapping star 3 marks it selected and leaves star 4 unselected.
        dialog.findViewById<View>(R.id.ivStar3).performClick()
        assertEquals(R.drawable.star_selected, imageOf(dialog.findViewById(R.id.ivStar3)))
        assertEquals(R.drawable.star_unselected, imageOf(dialog.findViewById(R.id.ivStar4)))
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertFalse(dialog.isShowing)
        // A rating is saved as 99999 and the store page opens, since three stars is enough.
        assertEquals(99999, openCount())
        assertEquals(store, shadowOf(menu).nextStartedActivity.dataString)
    }

    @Test
    fun lowRatingStaysOutOfTheStoreAndLaterAsksAgainFromTheStart() {
        // A count of 5 prompts too, so the prompt is not limited to the fourth start.
        val menu = startMenuOpenedBefore(5)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.ivStar2).performClick()
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertEquals(99999, openCount())
        // Two stars still mark the app as rated, but no store page opens.
        assertNull(shadowOf(menu).nextStartedActivity)

        startMenuOpenedBefore(3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        // Cancel resets the count to 0, so the prompt waits for several more starts.
        assertEquals(0, openCount())
    }

    @Test
    fun noRatingPromptBeforeTheFourthStartOfflineOrOnceRated() {
        startMenuOpenedBefore(2)
        assertNull(ShadowDialog.getLatestDialog())
        // Below the threshold, each start adds one: 2 becomes 3.
        assertEquals(3, openCount())

        startMenuOpenedBefore(99999)
        assertNull(ShadowDialog.getLatestDialog())
        // The rated mark 99999 is neither prompted nor incremented.
        assertEquals(99999, openCount())

        val network = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes isOnline false, which suppresses the prompt even at the
        // fourth start.
        shadowOf(network).setActiveNetworkInfo(null)
        startMenuOpenedBefore(3)
        assertNull(ShadowDialog.getLatestDialog())
    }
}

/*
 * Shows the app's main menu, with its layout picked by the app object's language, and sends each
 * tapped button to an exercise screen, a table screen, sharing, a store page, the sound toggle or
 * the remove-ads purchase. One click handler serves all twelve buttons and branches on the view
 * id. Ad and sound settings are stored in the application's shared preferences and read back on
 * the next launch. Purchase outcomes come back through the billing callbacks, which update the
 * stored ads flag and the remove-ads button. Pressing back opens the more-apps screen, and that
 * screen's result decides whether the menu closes.
 */
package com.belveren.fastmathforkids

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import helpers.AdsLoader
import app.task.BillingCallback
import app.task.BillingManager
import app.task.RatingDialog

class MainMenu : AppCompatActivity(), View.OnClickListener, BillingCallback {
    private lateinit var appObject: MainTTSApplication
    private lateinit var ivAdd: ImageView
    private lateinit var ivSub: ImageView
    private lateinit var ivMulti: ImageView
    private lateinit var ivDiv: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var ivSound: ImageView
    private lateinit var ivMoreApps: ImageView
    private lateinit var ivRemoveAds: ImageView
    private lateinit var ivTableAdd: ImageView
    private lateinit var ivTableMul: ImageView
    private lateinit var ivTableDiv: ImageView
    private lateinit var ivRateUs: ImageView
    private lateinit var aniBounce: Animation
    /**
     * Stays null when ads are already off at startup or when construction throws, so every later
     * use goes through a safe call.
     */
    private var billingClient: BillingManager? = null
    private lateinit var activityResultLaunch: ActivityResultLauncher<Intent>
    /**
     * The value stored under this key is isAdsEnabled(), so true means ads are shown; a missing
     * entry counts as true.
     */
    private var premiumKey = "PremiumKey"

    // Counts app starts and offers the rating dialog once the app has been opened a few times
    private fun trackOpenCount() {
        // Worked example: the first launch reads 0 and stores 1, the third reads 2 and stores 3,
        // and the fourth reads 3 and shows the dialog if the device is online. Once the stored
        // value equals 99999 it neither grows nor triggers the dialog.
        var openCount = appObject.getPrefs().getInt("OPENCOUNT", 0)
        val isOnline = appObject.isOnline()
        if (isOnline && openCount != 99999 && openCount > 2) {
            RatingDialog().show(this)
        }
        if (openCount != 99999) openCount++
        appObject.getPrefsEditor().putInt("OPENCOUNT", openCount).apply()
    }

    private fun openMoreApps() {
        val moreAppsIntent = Intent(this, MoreApplicationsDialogue::class.java)
        // Tells the launched screen whether the device is offline, using the value at launch time.
        moreAppsIntent.putExtra("OFFLINE", !appObject.isOnline())
        activityResultLaunch.launch(moreAppsIntent)
    }

    /**
     * Registered with the dispatcher in onCreate, so back no longer closes the menu directly;
     * closing happens only through the result handler.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            openMoreApps()
        }
    }

    private fun shareApp() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        val androidPackageName = getString(R.string.app_name)
        val marketDetails = "https://play.google.com/store/apps/details?id=com.belveren.fastmathforkids"
        // Builds the shared text as the app title, an arrow and the store link.
        val message = "$androidPackageName -> $marketDetails"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        startActivity(Intent.createChooser(sendIntent, ""))
    }

    /**
     * Writes the current ads flag, so the next onCreate restores the same state.
     */
    private fun savePremiumState() {
        val editor = appObject.getPrefsEditor()
        editor.putBoolean(premiumKey, appObject.isAdsEnabled())
        appObject.getPrefsEditor().commit()
    }

    /**
     * A billing error turns ads back on and shows the remove-ads button again.
     */
    override fun onBillingError() {
        appObject.setAdsEnabled(true)
        savePremiumState()
        ivRemoveAds.visibility = View.VISIBLE
    }

    /**
     * After a purchase the flag is stored as false, so later launches skip ad setup and billing.
     */
    override fun onPurchaseSuccess() {
        appObject.setAdsEnabled(false)
        savePremiumState()
        ivRemoveAds.visibility = View.GONE
    }

    /**
     * Only the four arithmetic buttons fall through to startActivity at the end, each with a MODE
     * extra; every other branch returns early.
     */
    override fun onClick(v: View) {
        val intent = Intent(this, MainActivity::class.java)
        val tableintent = Intent(baseContext, MainActivityTables::class.java)
        val id = v.id
        if (id == R.id.iv_add) intent.putExtra("MODE", "ADD")
        else if (id == R.id.iv_sub) intent.putExtra("MODE", "SUB")
        else if (id == R.id.iv_multi) intent.putExtra("MODE", "MUL")
        else if (id == R.id.iv_div) intent.putExtra("MODE", "DIV")
        else if (id == R.id.iv_share) {
            shareApp()
            return
        } else if (id == R.id.iv_sound) {
            // Flips sound and saves it under TTSSound, the key onCreate reads to enable or disable
            // speech.
            appObject.setSoundOn(!appObject.isSoundOn())
            val editor = appObject.getPrefsEditor()
            editor.putBoolean("TTSSound", appObject.isSoundOn())
            appObject.getPrefsEditor().commit()
            val placeId = if (appObject.isSoundOn()) R.drawable.ic_sound_on_placeholder else R.drawable.ic_sound_off_placeholder
            ivSound.setImageResource(placeId)
            return
        } else if (id == R.id.iv_moreapps) {
            val intentArcade = Intent(Intent.ACTION_VIEW)
            intentArcade.data = Uri.parse("https://play.google.com/store/apps/dev?id=8627430062970759200")
            startActivity(intentArcade)
            return
        } else if (id == R.id.iv_removeads) {
            try {
                // Does nothing when billingClient is null; any exception is only printed.
                billingClient?.launchPurchase()
                return
            } catch (e: Exception) {
                println("Billing Library Purchase:" + e.message)
                return
            }
        } else if (id == R.id.iv_table_add) {
            // Table buttons use a separate intent with the same MODE values as the exercise
            // screens.
            tableintent.putExtra("MODE", "ADD")
            startActivity(tableintent)
            return
        } else if (id == R.id.iv_table_mul) {
            tableintent.putExtra("MODE", "MUL")
            startActivity(tableintent)
            return
        } else if (id == R.id.iv_table_div) {
            tableintent.putExtra("MODE", "DIV")
            startActivity(tableintent)
            return
        } else if (id == R.id.iv_rateus) {
            val intentRate = Intent(Intent.ACTION_VIEW)
            intentRate.data = Uri.parse("https://play.google.com/store/apps/details?id=com.belveren.fastmathforkids")
            startActivity(intentRate)
            return
        } else {
            return
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appObject = applicationContext as MainTTSApplication
        var layoutid = R.layout.activity_main_menu_en

        // The comparison ignores case, and any language other than the four listed falls back to
        // the English layout.
        if (appObject.getLanguage().equals("de", true)) {
            layoutid = R.layout.activity_main_menu_de
        } else if (appObject.getLanguage().equals("fr", true)) {
            layoutid = R.layout.activity_main_menu_fr
        } else if (appObject.getLanguage().equals("es", true)) {
            layoutid = R.layout.activity_main_menu_es
        } else if (appObject.getLanguage().equals("ru", true)) {
            layoutid = R.layout.activity_main_menu_ru
        }

        setContentView(layoutid)
        // Defaults to true, so speech is enabled until the user turns it off.
        val ttssound = appObject.getPrefs().getBoolean("TTSSound", true)
        aniBounce = AnimationUtils.loadAnimation(applicationContext, R.anim.bounce)
        if (ttssound) appObject.enableTts()
        else appObject.disableTts()

        ivAdd = findViewById(R.id.iv_add)
        ivSub = findViewById(R.id.iv_sub)
        ivMulti = findViewById(R.id.iv_multi)
        ivDiv = findViewById(R.id.iv_div)
        ivShare = findViewById(R.id.iv_share)
        ivSound = findViewById(R.id.iv_sound)
        ivMoreApps = findViewById(R.id.iv_moreapps)
        ivRemoveAds = findViewById(R.id.iv_removeads)
        ivTableAdd = findViewById(R.id.iv_table_add)
        ivTableMul = findViewById(R.id.iv_table_mul)
        ivTableDiv = findViewById(R.id.iv_table_div)
        ivRateUs = findViewById(R.id.iv_rateus)

        ivAdd.setOnClickListener(this)
        ivSub.setOnClickListener(this)
        ivMulti.setOnClickListener(this)
        ivDiv.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        ivSound.setOnClickListener(this)
        ivMoreApps.setOnClickListener(this)
        ivRemoveAds.setOnClickListener(this)
        ivTableAdd.setOnClickListener(this)
        ivTableMul.setOnClickListener(this)
        ivTableDiv.setOnClickListener(this)
        ivRateUs.setOnClickListener(this)
        // The icon follows the app object's sound state, not the preference read above.
        val placeId = if (appObject.isSoundOn()) R.drawable.ic_sound_on_placeholder else R.drawable.ic_sound_off_placeholder
        ivSound.setImageResource(placeId)

        // REMOVE ADS
        val premium = appObject.getPrefs().getBoolean(premiumKey, true)
        // Ads and the billing connection are set up only while the stored flag is true; otherwise
        // the remove-ads button is hidden.
        appObject.setAdsEnabled(premium)
        if (appObject.isAdsEnabled()) {
            appObject.initAds()
            try {
                // The product id is the purchasable item, and this activity is passed as both the
                // context and the result callback.
                billingClient = BillingManager(this, this, "com.belveren.fastmathforkids.removeads")
                billingClient!!.startConnection()
            } catch (e: Exception) {
                println("Billing Library Init:" + e.message)
            }
        } else ivRemoveAds.visibility = View.GONE
        // Only the four arithmetic buttons bounce.
        ivAdd.startAnimation(aniBounce)
        ivSub.startAnimation(aniBounce)
        ivMulti.startAnimation(aniBounce)
        ivDiv.startAnimation(aniBounce)

        try {
            // A failure while counting launches or showing the dialog is printed and does not stop
            // the menu from opening.
            trackOpenCount()
        } catch (e: Exception) {
            println("Rate Library:" + e.message)
        }

        // Registered during onCreate, as the Activity Result API requires before the activity
        // starts. A result code of 555 from the more-apps screen closes the menu.
        activityResultLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == 555) {
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        try {
            // The ad loader runs only while ads are enabled, and any exception it throws is
            // ignored.
            if (appObject.isAdsEnabled()) {
                val cl = AdsLoader(this)
                cl.load(false)
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Ends the billing connection when the activity is destroyed; this is a no-op when no
            // client was created.
            billingClient?.endConnection()
        } catch (e: Exception) {
            println("Billing Library Destroy:" + e.message)
        }
    }
}

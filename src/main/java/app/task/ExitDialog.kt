/*
 * Shows a non-cancelable alert dialog that either confirms leaving the app or asks another
 * question, with an optional medium rectangle ad inside its custom layout. The ad view is created
 * once in the constructor and, when ads are enabled, loaded right away so it can be ready by the
 * time showExitDialog runs. Each call to showExitDialog inflates a fresh layout, moves the same ad
 * view into it and routes button presses to the ExitCallback according to msgType. pauseAd,
 * resumeAd and destroyAd pass lifecycle events to the ad view.
 */
package app.task

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class ExitDialog(inf: ExitCallback, myCtx: Context, test: Boolean, adsEnabled :Boolean) {

    private val adView: AdView
    private val callback: ExitCallback
    private val context: Context
    private var adLoaded: Boolean = false
    private var showAds : Boolean = false

    private val mediumRectangleSize: AdSize
        get() = AdSize.MEDIUM_RECTANGLE

    init {
        callback = inf
        context = myCtx
        showAds = adsEnabled
        adView = AdView(context)
        // Test mode uses the banner test id, while real mode uses the rectangle id.
        adView.adUnitId = myCtx.getString(if (test) R.string.admob_banner_id_test else R.string.admob_banner_rect_id_real)
        setupListener()
        // With ads disabled the view is never loaded, and showExitDialog never attaches it.
        if (showAds) { loadAd() }
    }

    private fun loadAd() {
        // Create an AdRequest to load the BannerAd
        val adRequest = AdRequest.Builder().build()

        // Set the Ad Size.
        adView.setAdSize(mediumRectangleSize)

        // Load the Ad for the first time.
        adView.loadAd(adRequest)
    }

    fun pauseAd(){ adView.pause() }

    fun resumeAd(){ adView.resume() }

    fun destroyAd(){ adView.destroy() }

    private fun getAdView():AdView{ return adView }

    private fun showAdViewLayout() {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        adView.layoutParams = params
        adLoaded = true
    }

    private fun setupListener() {
        adView.adListener =
            object : AdListener() {
                // Layout params are applied once, on the first successful load only.
                override fun onAdLoaded() {
                    if (!adLoaded) {
                        showAdViewLayout()
                    }
                }
                override fun onAdClosed() {}
                override fun onAdOpened() {}
                override fun onAdClicked() {}
            }
    }

    /**
     * A msgType of "EXIT" selects the exit callbacks and the bye message; any other value selects
     * the cancel callbacks and shows strMsg. An empty title or message is left unset, and an empty
     * btnSecond leaves out the negative button.
     */
    fun showExitDialog(title: String, message: String, positive: String?, btnSecond: String, strMsg : String, msgType: String){
        val builder = AlertDialog.Builder(context)
        if (title.length > 0) { builder.setTitle(title) }
        if (message.length > 0) { builder.setMessage(message) }
        builder.setCancelable(false)

        builder.setPositiveButton(positive) { dialog, which ->
            if (msgType == "EXIT") { callback.onPositiveExit() } else { callback.onPositiveCancel() }
        }

        if (btnSecond.length > 0) {
            builder.setNegativeButton(btnSecond) { dialog, which ->
                if (msgType == "EXIT") { callback.onNegativeExit() } else { callback.onNegativeCancel() } }
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val myView = inflater.inflate(R.layout.bannerads_exit_app, null)
        builder.setView(myView)

        val exitMsg : TextView = myView.findViewById(R.id.dbMessage)
        if (msgType == "EXIT"){
            exitMsg.text = context.resources.getString(R.string.bye_message)
        } else {
            exitMsg.text = strMsg
        }

        // Uniform autosizing shrinks the message text so a long strMsg still fits the layout.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(exitMsg, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

        //showAds
        if (showAds) {
            val frameLayout : LinearLayout = myView.findViewById(R.id.ll_ads)
            // An AdView can have only one parent, and the layout of an earlier dialog may still
            // hold it. It is therefore detached from that old ll_ads container before being added
            // to the new one.
            if (getAdView().parent != null) { (getAdView().parent as ViewGroup).removeAllViews() }
            frameLayout.removeAllViews()
            frameLayout.addView(this.getAdView())
        }
        // create and show the alert dialog
        val dialog = builder.create()
        dialog.show()
    }
}

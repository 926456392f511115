package app.task

import android.app.Activity
import android.content.Context
import android.util.Log
import com.belveren.fastmathforkids.MainTTSApplication
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialAdManager(myCtx: Context) {

    private var interstitialAd: InterstitialAd? = null
    private val context: Context = myCtx

    /**
     * The application context must be a MainTTSApplication, or construction throws
     * ClassCastException.
     */
    private var app: MainTTSApplication = myCtx.applicationContext as MainTTSApplication

    fun showAd(myActivity: Context){
        //Show only if it is configured to show full-screen ads now
        if (!app.isAdsEnabled()) return
        // myActivity must be an Activity when an ad is held, or the cast throws. With no ad held,
        // a load starts instead, and the count is reset either way.
        interstitialAd?.let { interstitialAd ->
            interstitialAd.show(myActivity as Activity)
        } ?: run {
            loadAd()
        }
        app.interstitialCount = 0
    }

    fun countAndShowAd(myActivity: Context){
        //Show only if it is configured to show full-screen ads now
        if (!app.isAdsEnabled()) return

        // The count grows by one before the check and is reset after a show-or-load, both only
        // when ads are enabled.
        app.interstitialCount++

        if (app.interstitialCount >= 2){
            interstitialAd?.let { interstitialAd ->
                interstitialAd.show(myActivity as Activity)
            } ?: run {
                loadAd()
            }
            app.interstitialCount = 0
        }

    }

    fun loadAd(){
        //Show only if it is configured to show full-screen ads now
        if (!app.isAdsEnabled()) return

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(context,context.resources.getString(R.string.admob_interstitial_id), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failed load leaves no ad held, so the next show attempt starts a new load.
                    Log.d("FullScreenAdsTAG", adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(interstitialAdPara: InterstitialAd) {
                    // The callback is attached as soon as an ad arrives, so every ad held here has
                    // one.
                    interstitialAd = interstitialAdPara
                    interstitialAd!!.fullScreenContentCallback = InterstitialAdCallback()
                }
            })
    }

    inner class InterstitialAdCallback() : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            //load another ad
            loadAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }

        override fun onAdShowedFullScreenContent() {
            //clear the current ad
            interstitialAd = null
        }
    }
}

package app.task

import android.app.Activity
import android.content.Context
import android.util.Log
import com.belveren.fastmathforkids.MainTTSApplication
import o1.f_2

internal class InterstitialAdManager(myCtx: Context) {

    companion object
    private var interstitialAd: z1.a_2? = null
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
            interstitialAd.e(myActivity as Activity)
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
                interstitialAd.e(myActivity as Activity)
            } ?: run {
                loadAd()
            }
            app.interstitialCount = 0
        }

    }

    fun loadAd(){
        //Show only if it is configured to show full-screen ads now
        if (!app.isAdsEnabled()) return

        val adRequest = f_2.a_2().c()

        z1.a_2.b(context,context.resources.getString(StringRes.adUnitId), adRequest,
            object : z1.b_2() {
                override fun a(adError: o1.l_2) {
                    // A failed load leaves no ad held, so the next show attempt starts a new load.
                    Log.d("FullScreenAdsTAG", adError.c())
                    interstitialAd = null
                }

                override fun b(interstitialAdPara: z1.a_2) {
                    // The callback is attached as soon as an ad arrives, so every ad held here has
                    // one.
                    interstitialAd = interstitialAdPara
                    interstitialAd!!.c(InterstitialAdCallback())
                }
            })
    }

    inner class InterstitialAdCallback() : o1.k_2() {
        override fun b() {
            //load another ad
            loadAd()
        }

        override fun c(p0: o1.a_2) {
        }

        override fun e() {
            //clear the current ad
            interstitialAd = null
        }
    }
}

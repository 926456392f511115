/*
 * Stand-in for the ad service's interstitial, which no registry serves. It is not the service:
 * each load succeeds at once, and show(activity) opens a plain full-screen "Ad" dialog, reporting
 * shown at once and dismissed when the dialog closes.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

/** The load callback: onAdLoaded(ad) when an ad has loaded, onAdFailedToLoad(error) when none could be. */
abstract class InterstitialAdLoadCallback {
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdLoaded(ad: InterstitialAd) {}
}

/** A loaded interstitial, shown by show(activity). */
class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        })
        dialog.setOnDismissListener { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
        dialog.show()
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            // This always succeeds at once and ignores the unit and the request, while the real
            // load is asynchronous and may call onAdFailedToLoad.
            loadCallback.onAdLoaded(InterstitialAd())
        }
    }
}

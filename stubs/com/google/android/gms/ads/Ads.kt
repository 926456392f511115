/*
 * Stand-in for the ad service's banner view, ad size, request, listeners and errors, which no
 * registry serves at a version with the interstitial calls that the app makes. It is not the
 * service: each load succeeds at once and the view shows a plain grey "Ad" box of the asked size.
 */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/** An ad error and its message. */
open class AdError(val message: String)

/** A failed load. */
class LoadAdError(message: String) : AdError(message)

/** An ad request, made by its Builder. */
class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

/** An ad size in dp: an anchored banner across a width, or the medium rectangle. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        /**
         * Height is always 50 here, while the real library adapts it to the width and device.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

/** The banner view's listener: onAdLoaded() is called once an ad has loaded. */
abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
}

/** A full-screen ad's callback: when it shows, when it is dismissed, and when it fails to show. */
abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** The banner view: pause and resume hold nothing here; destroy drops its ad. */
class AdView(context: Context) : TextView(context) {
    var adUnitId = ""
    var adListener: AdListener? = null

    fun setAdSize(size: AdSize) {
        val density = resources.displayMetrics.density
        minWidth = (size.width * density).toInt()
        minHeight = (size.height * density).toInt()
    }

    fun loadAd(request: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        // This reports a load at once and never fails, while the real view loads asynchronously.
        adListener?.onAdLoaded()
    }

    fun pause() {}

    fun resume() {}

    fun destroy() {
        text = ""
        background = null
    }
}

/*
 * Builds an adaptive anchored banner ad sized to the activity's current screen width and starts
 * loading it as soon as the object is constructed. The constructor needs an Activity context,
 * picks the test or real ad unit id, installs the listener and only then requests the ad, so the
 * listener is in place before any load result arrives. Callers take the view from getAdView to
 * place it in their own layout and forward lifecycle events through pauseAd, resumeAd and
 * destroyAd.
 */
package app.task

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAd(myCtx: Context, test: Boolean) {

    private val context: Context
    private val activity: Activity
    private val adView: AdView
    private var adLoaded: Boolean = false
    private var adHeight: Float = 0f
    /**
     * Recomputed on every read: converts the screen width from pixels to density-independent
     * units, e.g. 1080 px at density 2.75 gives 392 after truncation. It then asks the ad library
     * for an anchored adaptive size at that width for the current orientation.
     */
    private val adSize: AdSize
        get() {
            val outMetrics = activity.resources.displayMetrics

            val widthPixels = outMetrics.widthPixels.toFloat()
            adHeight = outMetrics.heightPixels.toFloat()
            val density = outMetrics.density

            val adWidth = (widthPixels / density).toInt()
            // Return the Google Banner Ad Size.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        }

    init {
        this.context = myCtx
        this.adView = AdView(myCtx)
        // The cast throws ClassCastException if the context is not an Activity, so a banner can
        // only be built from an activity.
        this.activity = myCtx as Activity
        // The test flag chooses between two string resources holding the ad unit ids.
        this.adView.adUnitId = myCtx.getString(if (test) R.string.admob_banner_id_test else R.string.admob_banner_id_real)
        setupListener()
        loadAd()
    }

    /**
     * The size has to be set on the view before loadAd, and reading adSize here fixes it to the
     * width at construction time.
     */
    private fun loadAd() {
        // Create an AdRequest to load the BannerAd
        val adRequest = AdRequest.Builder()
            .build()

        // Set the Ad Size.
        adView.setAdSize(adSize)

        // Load the Ad for the first time.
        adView.loadAd(adRequest)
    }

    private fun showAdViewLayout() {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        adView.layoutParams = params
        adLoaded = true
    }

    private fun setupListener() {
        adView.adListener = object : AdListener() {
            // Only the first successful load applies the layout params and sets adLoaded; later
            // loads leave them unchanged.
            override fun onAdLoaded() { if (!adLoaded) { showAdViewLayout() }
            }
            override fun onAdClosed() {}
            override fun onAdOpened() {}
            override fun onAdClicked() {}
        }
    }

    fun getAdView():AdView{
        return adView
    }

    fun pauseAd(){
        adView.pause()
    }

    fun resumeAd(){
        adView.resume()
    }

    fun destroyAd(){
        adView.destroy()
    }
}

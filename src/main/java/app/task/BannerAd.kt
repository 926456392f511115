package app.task

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import o1.f_2

class BannerAd(myCtx: Context, test: Boolean) {

    private val context: Context
    private val activity: Activity
    private val adView: o1.h_2
    private var adLoaded: Boolean = false
    private var adHeight: Float = 0.toFloat()
    private val adSize: o1.g_2
        get() {
            val outMetrics = activity.resources.displayMetrics

            val widthPixels = outMetrics.widthPixels.toFloat()
            adHeight = outMetrics.heightPixels.toFloat()
            val density = outMetrics.density

            val adWidth = (widthPixels / density).toInt()
            // Step 4 - Return the Google Banner Ad Size.
            return o1.g_2.a(context, adWidth)
        }

    init {
        this.context = myCtx
        this.adView = o1.h_2(myCtx)
        this.activity = myCtx as Activity
        this.adView.adUnitId = myCtx.getString(if (test) R.string.admob_banner_id_test else R.string.admob_banner_id_real)
        setupListener()
        loadAd()
    }

    private fun loadAd() {
        // Step 1 - Create an AdRequest to load the BannerAd
        val adRequest = f_2.a_2()
            .c()

        // Step 2 - Set the Ad Size.
        adView.setAdSize(adSize)

        // Step 3 - Load the Ad for the first time.
        adView.b(adRequest)
    }

    private fun showAdViewLayout() {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        adView.layoutParams = params
        adLoaded = true
    }

    private fun setupListener() {
        adView.adListener = object : o1.c_2() {
            override fun g() { if (!adLoaded) { showAdViewLayout() }
            }
            override fun d() {}
            override fun o() {}
            override fun P() {}
        }
    }

    fun getAdView():o1.h_2{
        return adView
    }

    fun pauseAd(){
        adView.a()
    }

    fun resumeAd(){
        adView.c()
    }

    fun destroyAd(){
        adView.d()
    }
}

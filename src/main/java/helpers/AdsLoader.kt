package helpers

import android.content.Context
import com.belveren.fastmathforkids.MainTTSApplication

/**
 * Starts the first interstitial load at app start, so that a later quiz or table opening has an ad
 * to show.
 */
class AdsLoader(private val context: Context) {

    // test mirrors BannerAd's flag; the interstitial's unit id comes from R.string.admob_interstitial_id alone.
    fun load(test: Boolean) {
        (context.applicationContext as MainTTSApplication).interstitialAdManager?.loadAd()
    }
}

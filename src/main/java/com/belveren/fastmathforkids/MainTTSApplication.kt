/*
 * Keeps the sound and ads flags in memory only, and both start true on every process start.
 * Nothing here reads them back from the preferences, so a caller must restore saved values. All
 * writes go through one shared editor, and the interstitial manager exists only after initAds has
 * run.
 */
package com.belveren.fastmathforkids

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import app.task.InterstitialAdManager
import java.util.Locale

/**
 * Holds the app-wide state that every screen reads: the saved preferences, sound, ads and the
 * interstitial manager.
 */
class MainTTSApplication : Application() {
    private var soundOn = true
    private var adsEnabled = true
    /**
     * Made lazily because getSharedPreferences needs the base context. That context is attached
     * after the Application's constructor, so a plain field initializer would run too early.
     */
    private val editor: SharedPreferences.Editor by lazy { getPrefs().edit() }

    /** Null until initAds sets ads up; the quiz and tables screens then count their openings through it. */
    internal var interstitialAdManager: InterstitialAdManager? = null

    /** Quiz and table openings since the last interstitial was shown or loaded. */
    var interstitialCount = 0

    fun getPrefs(): SharedPreferences = getSharedPreferences("fastmathforkids", Context.MODE_PRIVATE)

    /** The same editor on every call, so values put through one call are committed by the next. */
    fun getPrefsEditor(): SharedPreferences.Editor = editor

    fun isSoundOn(): Boolean = soundOn

    fun setSoundOn(on: Boolean) {
        soundOn = on
    }

    fun enableTts() = setSoundOn(true)

    fun disableTts() = setSoundOn(false)

    fun isAdsEnabled(): Boolean = adsEnabled

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    fun getLanguage(): String = Locale.getDefault().language

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun initAds() {
        // Only the first call creates the manager; later calls keep it and its state.
        if (interstitialAdManager == null) interstitialAdManager = InterstitialAdManager(this)
    }
}

/*
 * Shows one of twelve table images for addition, multiplication or division, chosen by the "MODE"
 * intent extra, with a row of numbered buttons that swap the image. onCreate reads the mode, shows
 * the first image, sets up the banner and the exit dialog, and posts button creation 200 ms later.
 * Each button's view id is its zero-based index, which onClick uses to pick the image for the
 * current mode. The banner and the exit dialog are paused, resumed and destroyed along with the
 * activity.
 */
package com.belveren.fastmathforkids

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.task.BannerAd
import app.task.ExitCallback
import app.task.ExitDialog
import common.R

class MainActivityTables : AppCompatActivity(),
    ExitCallback, View.OnClickListener {

    private lateinit var ivTable: ImageView
    private lateinit var llNumbers: LinearLayout
    private lateinit var appObject: MainTTSApplication
    private var mode: String? = null
    private lateinit var llAds: LinearLayout
    private var bannerAd: BannerAd? = null
    private lateinit var dlgClose: ExitDialog

    /**
     * Must match the length of each image array, since button ids 0 to 11 index straight into
     * them.
     */
    private val btnCount = 12

    /**
     * Index i holds the image for the button labelled i + 1, so button "1" maps to table_add_1.
     */
    private val idAddImages = intArrayOf(
        R.drawable.table_add_1, R.drawable.table_add_2, R.drawable.table_add_3, R.drawable.table_add_4,
        R.drawable.table_add_5, R.drawable.table_add_6, R.drawable.table_add_7, R.drawable.table_add_8,
        R.drawable.table_add_9, R.drawable.table_add_10, R.drawable.table_add_11, R.drawable.table_add_12
    )

    private val idMultImages = intArrayOf(
        R.drawable.table_mul_1, R.drawable.table_mul_2, R.drawable.table_mul_3, R.drawable.table_mul_4,
        R.drawable.table_mul_5, R.drawable.table_mul_6, R.drawable.table_mul_7, R.drawable.table_mul_8,
        R.drawable.table_mul_9, R.drawable.table_mul_10, R.drawable.table_mul_11, R.drawable.table_mul_12
    )

    private val idDivImages = intArrayOf(
        R.drawable.table_div_1, R.drawable.table_div_2, R.drawable.table_div_3, R.drawable.table_div_4,
        R.drawable.table_div_5, R.drawable.table_div_6, R.drawable.table_div_7, R.drawable.table_div_8,
        R.drawable.table_div_9, R.drawable.table_div_10, R.drawable.table_div_11, R.drawable.table_div_12
    )

    private fun confirmExit() {
        val appContext = baseContext
        val lblExit = appContext.resources.getString(R.string.lblExit)
        val lblNo = appContext.resources.getString(R.string.exitNo)
        dlgClose.showExitDialog("", "", lblExit, lblNo, "", "EXIT")
    }

    private fun addNumberButtons() {
        // Integer division splits the row evenly and drops the remainder, so a 1205 px row gives
        // twelve 100 px buttons. The row must already be laid out, which is why onCreate posts
        // this call.
        val btnWidth = llNumbers.width / btnCount
        val btns = arrayOfNulls<TextView>(btnCount)
        for (i in 0 until btnCount) {
            btns[i] = TextView(this)
            // onClick reads this id back as the array index, so ids must stay 0 to 11.
            btns[i]!!.id = i
            btns[i]!!.gravity = Gravity.CENTER
            btns[i]!!.setTextColor(Color.BLACK)
            btns[i]!!.text = (i + 1).toString()
            btns[i]!!.setBackgroundResource(R.drawable.btnshape)
            // The single-argument setTextAppearance exists only from API 23, so older devices use
            // the overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btns[i]!!.setTextAppearance(android.R.style.TextAppearance_Medium)
            } else {
                btns[i]!!.setTextAppearance(this, android.R.style.TextAppearance_Medium)
            }
            // Width is used for both sides, keeping each button square.
            val layoutParam = LinearLayout.LayoutParams(btnWidth, btnWidth)
            btns[i]!!.layoutParams = layoutParam

            btns[i]!!.setOnClickListener(this)
            llNumbers.addView(btns[i])
        }
    }

    override fun onPositiveCancel() {
    }

    override fun onPositiveExit() {
        finish()
    }

    override fun onNegativeCancel() {
    }

    override fun onNegativeExit() {
    }

    /**
     * Shared by all twelve buttons, and it tells them apart only by view id.
     */
    override fun onClick(view: View) {

        val id: Int = view.id
        var image = -1

        // The nullable String equals returns false for a null mode, so a missing or unknown mode
        // reaches else and leaves the image unchanged.
        when {
            mode.equals("ADD", ignoreCase = true) -> {
                image = idAddImages[id]
            }
            mode.equals("MUL", ignoreCase = true) -> {
                image = idMultImages[id]
            }
            mode.equals("DIV", ignoreCase = true) -> {
                image = idDivImages[id]
            }
            else -> return
        }

        ivTable.setImageResource(image)
    }

    /**
     * This stays enabled, so every back press asks for confirmation. Only onPositiveExit
     * finishes the activity.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            confirmExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table)

        appObject = application as MainTTSApplication
        // Null when the extra is absent; then onCreate sets no starting image and clicks do
        // nothing.
        mode = intent.getStringExtra("MODE")
        appObject.interstitialAdManager?.countAndShowAd(this)

        llAds = findViewById(R.id.ll_ads)
        llNumbers = findViewById(R.id.iv_letters)
        ivTable = findViewById(R.id.iv_table)

        when {
            mode.equals("ADD", ignoreCase = true) -> {
                ivTable.setImageResource(idAddImages[0])
            }
            mode.equals("MUL", ignoreCase = true) -> {
                ivTable.setImageResource(idMultImages[0])
            }
            mode.equals("DIV", ignoreCase = true) -> {
                ivTable.setImageResource(idDivImages[0])
            }
        }

        // Must be created before the back callback can fire, since confirmExit uses this lateinit
        // field.
        dlgClose = ExitDialog(this, this, false, appObject.isAdsEnabled())

        if (appObject.isAdsEnabled()) {
            bannerAd = BannerAd(this, false)
            llAds.addView(bannerAd!!.getAdView())
        }

        // Passing the activity as lifecycle owner ties the callback to its lifecycle, so it is
        // removed on destroy.
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Wait for the layout pass so the row width is known before sizing the buttons
        Handler(Looper.getMainLooper())
            .postDelayed({ addNumberButtons() }, 200L)

    }

    /**
     * dlgClose is always set in onCreate, so it needs no null check here, unlike the optional
     * banner.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroyAd()
        dlgClose.destroyAd()
    }

    override fun onPause() {
        super.onPause()
        bannerAd?.pauseAd()
        dlgClose.pauseAd()
    }

    override fun onResume() {
        super.onResume()
        bannerAd?.resumeAd()
        dlgClose.resumeAd()
    }

}

/*
 * Runs one arithmetic quiz screen: the MODE extra from the launching intent picks addition,
 * subtraction, multiplication or division, and six level buttons set the operand range held in
 * minValue and maxValue. generateQuestion draws operands through randomInRange, stores the
 * expected answer as text in answerFinal and passes the number to showAnswerChoices, which fills
 * four answer buttons and tags each with its own text. onClick compares a tapped button's tag with
 * answerFinal, updates the counts and score views, then draws the next question; a level tap
 * changes the range and also draws anew. A back press opens an exit dialog whose positive choice
 * may show an interstitial before finishing, and the lifecycle callbacks forward pause, resume and
 * destroy to the ad views and the sound player.
 */
package com.belveren.fastmathforkids

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat
import app.task.BannerAd
import app.task.ExitCallback
import app.task.ExitDialog
import app.task.SoundPlayer
import kotlin.random.Random

class MainActivity : AppCompatActivity(), View.OnClickListener, Animation.AnimationListener, ExitCallback {
    private lateinit var appObject: MainTTSApplication
    private lateinit var llAds: LinearLayout
    private lateinit var ivLevelZero: ImageView
    private lateinit var ivLevelTen: ImageView
    private lateinit var ivLevelTwentyFive: ImageView
    private lateinit var ivLevelFifty: ImageView
    private lateinit var ivLevelHundred: ImageView
    private lateinit var ivLevelFiveHundred: ImageView

    private lateinit var ivGoodBad: ImageView
    private lateinit var ivThumbUp: ImageView
    private lateinit var ivThumbDown: ImageView

    private lateinit var tvQuestion: TextView
    private lateinit var tvAns1: TextView
    private lateinit var tvAns2: TextView
    private lateinit var tvAns3: TextView
    private lateinit var tvAns4: TextView
    private lateinit var tvTrue: TextView
    private lateinit var tvFalse: TextView
    private lateinit var tvResult: TextView

    /**
     * Text form of the current correct answer; onClick matches a button's tag against it, so both
     * sides must be built with Int.toString.
     */
    private lateinit var answerFinal: String
    /**
     * Replaced in onCreate by the intent extra and compared case-insensitively; a null or unknown
     * value matches no branch in generateQuestion.
     */
    private var mode: String? = "ADD"
    /**
     * Operand range for the current level; generateQuestion passes maxValue + 2 to randomInRange
     * so that maxValue itself can be drawn.
     */
    private var minValue = 0
    private var maxValue = 10
    /**
     * Running tallies for this screen; a level change does not reset them, and they drive
     * updateScoreUi and the ad check in onPositiveExit.
     */
    private var trueCount = 0
    private var falseCount = 0
    private lateinit var sp: SoundPlayer
    private lateinit var aniBounce: Animation
    private lateinit var dlgClose: ExitDialog
    private var questionCount = 0
    /**
     * Stays null when ads are disabled, which is why the lifecycle methods use safe calls on it.
     */
    private var adsView: BannerAd? = null

    /**
     * Enabled from creation, so every back press opens the exit dialog instead of closing the
     * screen directly.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            showExitDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // getStringExtra returns null when the extra is absent, so the default ADD is lost in that
        // case and no question text is set.
        mode = intent.getStringExtra("MODE")
        appObject = applicationContext as MainTTSApplication
        llAds = findViewById(R.id.ll_ads)
        tvAns1 = findViewById(R.id.tv_ans1)
        tvAns2 = findViewById(R.id.tv_ans2)
        tvAns3 = findViewById(R.id.tv_ans3)
        tvAns4 = findViewById(R.id.tv_ans4)
        tvQuestion = findViewById(R.id.tv_question)

        ivLevelZero = findViewById(R.id.iv_level_zero)
        // Level zero starts highlighted to match the initial range 0..10.
        ivLevelZero.setBackgroundResource(R.drawable.level_selected)
        ivLevelTen = findViewById(R.id.iv_level_ten)
        ivLevelTwentyFive = findViewById(R.id.iv_level_twentyfive)
        ivLevelFifty = findViewById(R.id.iv_level_fifty)
        ivLevelHundred = findViewById(R.id.iv_level_hundred)
        ivLevelFiveHundred = findViewById(R.id.iv_level_five_hundred)

        tvTrue = findViewById(R.id.tv_true_count)
        tvFalse = findViewById(R.id.tv_false_count)
        tvResult = findViewById(R.id.tv_result)

        ivGoodBad = findViewById(R.id.iv_goodbad)
        ivThumbUp = findViewById(R.id.iv_thumbup)
        ivThumbDown = findViewById(R.id.iv_thumbdown)

        tvAns1.setOnClickListener(this)
        tvAns2.setOnClickListener(this)
        tvAns3.setOnClickListener(this)
        tvAns4.setOnClickListener(this)
        ivLevelZero.setOnClickListener(this)
        ivLevelTen.setOnClickListener(this)
        ivLevelTwentyFive.setOnClickListener(this)
        ivLevelFifty.setOnClickListener(this)
        ivLevelHundred.setOnClickListener(this)
        ivLevelFiveHundred.setOnClickListener(this)
        
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvQuestion,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvAns1,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvAns2,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvAns3,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvAns4,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )

        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvTrue,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvFalse,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            tvResult,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )

        // One animation instance is shared by both thumb images; the listener set here clears both
        // when it ends.
        aniBounce = AnimationUtils.loadAnimation(applicationContext, R.anim.bounce)
        aniBounce.setAnimationListener(this)

        appObject.interstitialAdManager?.countAndShowAd(this@MainActivity)
        dlgClose = ExitDialog(
            this@MainActivity,
            this@MainActivity,
            false,
            appObject.isAdsEnabled()
        )
        if (appObject.isAdsEnabled()) {
            adsView = BannerAd(this@MainActivity, false)
            llAds.addView(adsView!!.getAdView())
        }
        // The sound player and every view must exist before the first question, since
        // generateQuestion fills the text views and answer taps play sounds.
        sp = SoundPlayer(this@MainActivity)
        generateQuestion()
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_ans1 || id == R.id.tv_ans2 || id == R.id.tv_ans3 || id == R.id.tv_ans4) {
            // Tags hold the same string that is written into the button text; trimming drops
            // leading or trailing spaces and control characters before the comparison.
            val answer = view.tag.toString().trim { it <= ' ' }
            if (answer == answerFinal) {
                sp.playCorrect()
                trueCount++
                playBounce(ivThumbUp)
            } else {
                sp.playWrong()
                falseCount++
                playBounce(ivThumbDown)
            }
            // After an answer, control falls through to generateQuestion at the end of this
            // method.
            updateScoreUi()
        } else if (id == R.id.iv_level_zero) {
            // Each level branch returns early when its own maxValue is already set, so tapping the
            // active level keeps the current question; the six maxValue values differ, so this
            // check identifies the level.
            if (maxValue == 10) return
            resetLevelBackgrounds()
            ivLevelZero.setBackgroundResource(R.drawable.level_selected)
            minValue = 0
            maxValue = 10
        } else if (id == R.id.iv_level_ten) {
            if (maxValue == 25) return
            resetLevelBackgrounds()
            ivLevelTen.setBackgroundResource(R.drawable.level_selected)
            minValue = 10
            maxValue = 25
        } else if (id == R.id.iv_level_twentyfive) {
            if (maxValue == 50) return
            resetLevelBackgrounds()
            ivLevelTwentyFive.setBackgroundResource(R.drawable.level_selected)
            minValue = 25
            maxValue = 50
        } else if (id == R.id.iv_level_fifty) {
            if (maxValue == 100) return
            resetLevelBackgrounds()
            ivLevelFifty.setBackgroundResource(R.drawable.level_selected)
            minValue = 50
            maxValue = 100
        } else if (id == R.id.iv_level_hundred) {
            if (maxValue == 500) return
            resetLevelBackgrounds()
            ivLevelHundred.setBackgroundResource(R.drawable.level_selected)
            minValue = 100
            maxValue = 500
        } else if (id == R.id.iv_level_five_hundred) {
            if (maxValue == 1000) return
            resetLevelBackgrounds()
            ivLevelFiveHundred.setBackgroundResource(R.drawable.level_selected)
            minValue = 500
            maxValue = 1000
        } else {
            // Clicks from any other view leave the question unchanged.
            return
        }
        generateQuestion()
    }

    private fun showExitDialog() {
        val b1 = baseContext.resources.getString(R.string.exitYes)
        val b2 = baseContext.resources.getString(R.string.exitNo)
        dlgClose.showExitDialog("", "", b1, b2, "", "EXIT")
    }

    override fun onPositiveExit() {
        // The interstitial is requested only if at least one answer was given on this screen.
        if (trueCount > 0 || falseCount > 0) {
            appObject.interstitialAdManager?.showAd(this@MainActivity)
        }
        finish()
    }

    // result lies in min..max - 2
    private fun randomInRange(min: Int, max: Int): Int {
        // nextInt(max - min - 1) yields 0..max - min - 2; e.g. min 10 and max 27 give nextInt(16),
        // so 0..15, and adding 10 gives 10..25. The bound passed to nextInt must be positive, so
        // max must exceed min + 1.
        return Random.nextInt(max - (min + 1)) + min
    }

    private fun generateQuestion() {
        // Cleared first so that a mode matching no branch keeps no answer from an earlier
        // question.
        answerFinal = ""
        questionCount++
        val val1 = randomInRange(minValue, maxValue + 2)
        val val2 = randomInRange(minValue, maxValue + 2)

        if (mode.equals("ADD", ignoreCase = true)) {
            tvQuestion.text = "$val1 + $val2"
            val sum = val1 + val2
            answerFinal = sum.toString()
            showAnswerChoices(sum)
        } else if (mode.equals("SUB", ignoreCase = true)) {
            // The minuend comes from maxValue / 2..maxValue and the subtrahend from
            // minValue..minuend, so the difference is never negative; e.g. at level 10..25 a
            // minuend of 18 allows subtrahends 10..18.
            val val1Sub = randomInRange(maxValue / 2, maxValue + 2)
            val val2Sub = randomInRange(minValue, val1Sub + 2)
            tvQuestion.text = "$val1Sub - $val2Sub"
            val minus = val1Sub - val2Sub
            answerFinal = minus.toString()
            showAnswerChoices(minus)
        }

        // A separate if rather than else-if, but the mode strings differ, so at most one branch
        // sets the question.
        if (mode.equals("MUL", ignoreCase = true)) {
            tvQuestion.text = "$val1 X $val2"
            val product = val1 * val2
            answerFinal = product.toString()
            showAnswerChoices(product)
        }

        if (mode.equals("DIV", ignoreCase = true)) {
            // Divisor range follows the level's bounds, except that level 0..10 and any other
            // maxValue use 2..10, which keeps the divisor above zero.
            var min = 10
            var max = maxValue
            when (maxValue) {
                100 -> min = 50
                500 -> min = 100
                1000 -> min = 500
                25 -> min = 10
                50 -> min = 25
                10 -> {
                    min = 2
                    max = 10
                }
                else -> {
                    max = 10
                    min = 2
                }
            }

            // The dividend is the divisor times 1..10, so the division is exact and the quotient
            // equals that multiplier; e.g. divisor 7 and multiplier 4 give 28 ÷ 7 with answer 4.
            val divisor = randomInRange(min, max + 2)
            val dividend = divisor * randomInRange(1, 12)
            tvQuestion.text = "$dividend ÷ $divisor"

            val quotient = dividend / divisor
            answerFinal = quotient.toString()
            showAnswerChoices(quotient)
        }
    }

    /**
     * Clears all six highlights so the caller can then mark only the chosen level.
     */
    private fun resetLevelBackgrounds() {
        ivLevelZero.setBackgroundResource(R.drawable.level_unselected)
        ivLevelTen.setBackgroundResource(R.drawable.level_unselected)
        ivLevelTwentyFive.setBackgroundResource(R.drawable.level_unselected)
        ivLevelFifty.setBackgroundResource(R.drawable.level_unselected)
        ivLevelHundred.setBackgroundResource(R.drawable.level_unselected)
        ivLevelFiveHundred.setBackgroundResource(R.drawable.level_unselected)
    }

    private fun showAnswerChoices(correctAnswer: Int) {
        // Seeded with the correct answer so that no distractor can equal it; every value placed on
        // a button is added too, keeping the four buttons distinct.
        val tempArray = ArrayList<Int>()
        tempArray.add(correctAnswer)

        // Picks the slot 0..3 that gets the correct answer; e.g. 2 puts it on tvAns3.
        val ansIndex = randomInRange(0, 5)
        var index = 0
        while (index <= 3) {
            var textContent = ""
            val randomVal: Int
            if (mode.equals("DIV", ignoreCase = true)) {
                // DIV distractors come from 1..10, the same range the quotient is drawn from.
                randomVal = randomInRange(1, 12)
                textContent = randomVal.toString()
            } else if (mode.equals("SUB", ignoreCase = true)) {
                // SUB distractors lie in correctAnswer..correctAnswer + 8, so they are never below
                // the correct difference.
                randomVal = randomInRange(correctAnswer, correctAnswer + 10)
                textContent = randomVal.toString()
            } else {
                // Covers ADD and MUL: distractors come from minValue..correctAnswer + 8.
                randomVal = randomInRange(minValue, correctAnswer + 10)
                textContent = randomVal.toString()
            }

            // In the ansIndex slot the fresh candidate only passes this check and is then swapped
            // for the correct answer; the candidate is not recorded, so it may still appear in a
            // later slot.
            if (!tempArray.contains(randomVal)) {
                val answer = if (ansIndex == index) {
                    textContent = correctAnswer.toString()
                    correctAnswer
                } else {
                    randomVal
                }
                tempArray.add(answer)
                val target: TextView
                when (index) {
                    0 -> target = tvAns1
                    1 -> target = tvAns2
                    2 -> target = tvAns3
                    else -> target = tvAns4
                }
                target.text = textContent
                // Tag and text are the same string, which onClick later compares with answerFinal.
                target.tag = textContent
            } else {
                // duplicate candidate: draw again for the same slot
                index--
            }
            index++
        }
    }

    /**
     * The dialog and sound player are created unconditionally in onCreate, so only the banner
     * needs a null check here.
     */
    override fun onDestroy() {
        super.onDestroy()
        adsView?.destroyAd()
        dlgClose.destroyAd()
        sp.release()
    }

    override fun onPause() {
        super.onPause()
        // Banner and dialog ads are paused and resumed together with the activity.
        adsView?.pauseAd()
        dlgClose.pauseAd()
    }

    override fun onResume() {
        super.onResume()
        adsView?.resumeAd()
        dlgClose.resumeAd()
    }

    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {
        // Clears both thumbs because the shared animation may be running on either of them.
        ivThumbDown.clearAnimation()
        ivThumbUp.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {}
    private fun playBounce(image: ImageView) {
        image.startAnimation(aniBounce)
    }

    private fun updateScoreUi() {
        val totalCount = trueCount + falseCount
        tvTrue.text = trueCount.toString()
        tvFalse.text = falseCount.toString()
        // With no answers yet, the result text is blanked and the default face is shown.
        if (trueCount == 0 && falseCount == 0) {
            tvResult.text = " "
            ivGoodBad.setImageResource(R.drawable.face_default)
        } else {
            // Integer percent of correct answers; e.g. 2 right and 1 wrong give 200 / 3 = 66,
            // which falls in the Good band 51..69. totalCount is positive here because the zero
            // case is handled above.
            val result = (trueCount * 100) / totalCount
            if (result < 50) {
                tvResult.text = resources.getString(R.string.resultPoor)
                ivGoodBad.setImageResource(R.drawable.face_sad)
            } else if (result == 50) {
                tvResult.text = resources.getString(R.string.resultOkay)
                ivGoodBad.setImageResource(R.drawable.face_neutral)
            } else if (result < 70) {
                tvResult.text = resources.getString(R.string.resultGood)
                ivGoodBad.setImageResource(R.drawable.face_default)
            } else if (result >= 70) {
                tvResult.text = resources.getString(R.string.resultGreat)
                ivGoodBad.setImageResource(R.drawable.face_happy)
            }
        }
    }

    /**
     * Dialog callbacks other than the positive exit do nothing and leave the quiz as it is.
     */
    override fun onNegativeExit() {}

    override fun onPositiveCancel() {}

    override fun onNegativeCancel() {}
}

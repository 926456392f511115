/*
 * Opens quizzes from the menu and answers them the way a child would. The question is parsed from
 * its text, the answer is computed, and the choice that matches or differs is tapped. The tests
 * then read counters, the rating text, the face drawable, level backgrounds and the state of the
 * quiz's MediaPlayers to check scoring, sound, levels and leaving.
 */
package com.belveren.fastmathforkids

import android.app.AlertDialog
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.task.SoundPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /**
     * Each menu button and the MODE extra it must put on the quiz's intent.
     */
    private val modes = mapOf(R.id.iv_add to "ADD", R.id.iv_sub to "SUB", R.id.iv_multi to "MUL", R.id.iv_div to "DIV")
    private val answers = listOf(R.id.tv_ans1, R.id.tv_ans2, R.id.tv_ans3, R.id.tv_ans4)

    private fun startQuiz(button: Int) = tapAndStart(startMenu(), button, MainActivity::class.java)

    private fun text(quiz: MainActivity, id: Int) = quiz.findViewById<TextView>(id).text.toString()

    /**
     * The question reads as "a op b", so tokens 0 and 2 are the operands: "7 + 5" gives (7, 5).
     */
    private fun operands(quiz: MainActivity) = text(quiz, R.id.tv_question).split(" ").let { it[0].toInt() to it[2].toInt() }

    /** The answer worked out from the question's text, as a child would. */
    private fun solve(quiz: MainActivity): String {
        val (a, b) = operands(quiz)
        // Token 1 picks the operator: "X" multiplies, and any other token divides with integer
        // division.
        return when (text(quiz, R.id.tv_question).split(" ")[1]) {
            "+" -> a + b
            "-" -> a - b
            "X" -> a * b
            else -> a / b
        }.toString()
    }

    private fun choices(quiz: MainActivity) = answers.map { text(quiz, it) }

    private fun tap(quiz: MainActivity, right: Boolean) {
        val solution = solve(quiz)
        // The first choice whose match against the solution equals right is tapped. For "7 + 5"
        // with choices 11, 12, 13, 14, right taps 12 and wrong taps 11.
        quiz.findViewById<View>(answers.first { (text(quiz, it) == solution) == right }).performClick()
    }

    private fun player(quiz: MainActivity, name: String): MediaPlayer {
        // Reflection reads the private field sp and SoundPlayer's player fields by name, so
        // renaming any of them breaks this test.
        val sound = MainActivity::class.java.getDeclaredField("sp").apply { isAccessible = true }.get(quiz)
        return SoundPlayer::class.java.getDeclaredField(name).apply { isAccessible = true }.get(sound) as MediaPlayer
    }

    @Test
    fun eachOperationAsksWithOneRightChoiceAndScoresATap() {
        for ((button, mode) in modes) {
            val quiz = startQuiz(button)
            assertEquals(mode, quiz.intent.getStringExtra("MODE"))
            val questions = mutableSetOf(text(quiz, R.id.tv_question))
            // Exactly one of the four choices solves the question.
            assertEquals(1, choices(quiz).count { it == solve(quiz) })

            tap(quiz, true)
            assertEquals("1", text(quiz, R.id.tv_true_count))
            assertNotNull(quiz.findViewById<View>(R.id.iv_thumbup).animation)
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(quiz, "mediaPlayerCorrect")).state)
            tap(quiz, false)
            assertEquals("1", text(quiz, R.id.tv_false_count))
            assertNotNull(quiz.findViewById<View>(R.id.iv_thumbdown).animation)
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(quiz, "mediaPlayerWrong")).state)
            // One right and one wrong is 50%, which rates Okay.
            assertEquals(quiz.getString(R.string.resultOkay), text(quiz, R.id.tv_result))
            repeat(3) {
                questions += text(quiz, R.id.tv_question)
                tap(quiz, true)
            }
            // Five answered questions must include at least two different ones, so the question
            // changes after taps.
            assertTrue(questions.size > 1)
        }
    }

    @Test
    fun soundOffKeepsTheQuizSilent() {
        val quiz = startQuiz(R.id.iv_add)
        // Sound is switched off after the quiz opened, so it is read at tap time.
        app.setSoundOn(false)
        tap(quiz, true)
        // PREPARED means the right-answer sound was loaded but never started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player(quiz, "mediaPlayerCorrect")).state)
    }

    @Test
    fun ratingAndFaceFollowTheShareOfRightAnswersWithSeventyAtTheTop() {
        val quiz = startQuiz(R.id.iv_add)
        val faces = mapOf(R.string.resultPoor to R.drawable.face_sad, R.string.resultOkay to R.drawable.face_neutral,
            R.string.resultGood to R.drawable.face_default, R.string.resultGreat to R.drawable.face_happy)
        // 0/1, 1/2, 2/3, 3/4, 3/5, 3/6, 4/7, 5/8, 6/9, 7/10 right
        val expected = listOf(R.string.resultPoor, R.string.resultOkay, R.string.resultGood, R.string.resultGreat,
            R.string.resultGood, R.string.resultOkay, R.string.resultGood, R.string.resultGood, R.string.resultGood,
            R.string.resultGreat)
        "WRRRWWRRRR".forEachIndexed { i, answer ->
            tap(quiz, answer == 'R')
            // The shares show the bands: 0% is Poor and 50% is Okay. 57%, 60% and 66.7% are Good,
            // while 70% and 75% are Great, so 70% is the lowest Great shown.
            assertEquals("answer ${i + 1}", quiz.getString(expected[i]), text(quiz, R.id.tv_result))
            assertEquals(faces[expected[i]], imageOf(quiz.findViewById(R.id.iv_goodbad)))
        }
    }

    @Test
    fun levelButtonsSetTheRangeMarkTheChoiceAndIgnoreARepeat() {
        val quiz = startQuiz(R.id.iv_add)
        val fifty = quiz.findViewById<ImageView>(R.id.iv_level_fifty)
        fifty.performClick()
        // The chosen level's background switches to selected and the zero level's to unselected.
        assertEquals(R.drawable.level_selected, shadowOf(fifty.background).createdFromResId)
        assertEquals(R.drawable.level_unselected, shadowOf(quiz.findViewById<View>(R.id.iv_level_zero).background).createdFromResId)
        val (a, b) = operands(quiz)
        // The new range applies at once: both operands of the fresh question lie in 50..100.
        assertTrue(a in 50..100 && b in 50..100)

        val question = text(quiz, R.id.tv_question)
        fifty.performClick()
        // Tapping the current level again keeps the same question.
        assertEquals(question, text(quiz, R.id.tv_question))
    }

    @Test
    fun everyLevelAndModeAsksASolvableQuestionWithFourDistinctChoices() {
        val levels = mapOf(R.id.iv_level_zero to 0..10, R.id.iv_level_ten to 10..25, R.id.iv_level_twentyfive to 25..50,
            R.id.iv_level_fifty to 50..100, R.id.iv_level_hundred to 100..500, R.id.iv_level_five_hundred to 500..1000)
        for ((button, mode) in modes) {
            val quiz = startQuiz(button)
            for ((level, range) in levels) {
                // The zero level is where a quiz starts, so it is not tapped.
                if (level != R.id.iv_level_zero) quiz.findViewById<View>(level).performClick()
                repeat(20) {
                    val (a, b) = operands(quiz)
                    when (mode) {
                        "ADD", "MUL" -> assertTrue("$a $b in $range", a in range && b in range)
                        "SUB" -> assertTrue("$a - $b", a - b >= 0 && b >= range.first)
                        "DIV" -> assertTrue("$a / $b", b >= 2 && a % b == 0 && a / b in 1..10)
                    }
                    assertEquals(4, choices(quiz).toSet().size)
                    assertEquals(1, choices(quiz).count { it == solve(quiz) })
                    // A right tap moves on, so 20 questions are checked for each level.
                    tap(quiz, true)
                }
            }
        }
    }

    @Test
    fun backOnAQuizOrTableAsksAndOnlyYesCloses() {
        val menu = startMenu()
        for (screen in listOf(tapAndStart(menu, R.id.iv_add, MainActivity::class.java),
                tapAndStart(menu, R.id.iv_table_mul, MainActivityTables::class.java))) {
            screen.onBackPressedDispatcher.onBackPressed()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // The click's work is queued on the main looper, so it is idled before finishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(screen.isFinishing)

            screen.onBackPressedDispatcher.onBackPressed()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isFinishing)
        }
    }
}

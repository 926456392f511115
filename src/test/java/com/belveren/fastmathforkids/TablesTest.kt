/*
 * Opens each table mode from the menu. It checks that table 1 shows first, then lets the main
 * looper run so the row of twelve numbered buttons can be read and one of them tapped to switch
 * the table.
 */
package com.belveren.fastmathforkids

import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TablesTest {
    @Test
    fun tableButtonsShowTableOneThenTwelveNumberedButtonsPickTheTable() {
        val menu = startMenu()
        val modes = listOf(
            Triple(R.id.iv_table_add, R.drawable.table_add_1, R.drawable.table_add_7),
            Triple(R.id.iv_table_mul, R.drawable.table_mul_1, R.drawable.table_mul_7),
            Triple(R.id.iv_table_div, R.drawable.table_div_1, R.drawable.table_div_7))
        for ((button, first, seventh) in modes) {
            val tables = tapAndStart(menu, button, MainActivityTables::class.java)
            val table = tables.findViewById<ImageView>(R.id.iv_table)
            assertEquals(first, imageOf(table))

            // Advances the main looper by 200 ms so that posted work has run before the button row
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            val row = tables.findViewById<LinearLayout>(R.id.iv_letters)
            assertEquals(12, row.childCount)
            // Child 6 is the seventh button, labelled "7".
            val seven = row.getChildAt(6) as TextView
            assertEquals("7", seven.text.toString())
            // A positive width shows the button was given a real layout size.
            assertTrue(seven.layoutParams.width > 0)
            seven.performClick()
            // Tapping 7 switches the image to that mode's table 7.
            assertEquals(seventh, imageOf(table))
        }
    }
}

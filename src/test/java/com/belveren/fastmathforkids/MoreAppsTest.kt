/*
 * Presses back on the menu and follows the intent it started for a result into
 * MoreApplicationsDialogue. The tests check offline and online icons and pass the dialogue's
 * result back to the menu. One result closes the menu; the other leaves it open.
 */
package com.belveren.fastmathforkids

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppsTest {
    private fun backOn(menu: MainMenu): MoreApplicationsDialogue {
        menu.onBackPressedDispatcher.onBackPressed()
        val intent = shadowOf(menu).nextStartedActivityForResult.intent
        val dialogue = Robolectric.buildActivity(MoreApplicationsDialogue::class.java, intent).setup().get()
        // Runs queued main-thread work so the list has laid out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return dialogue
    }

    private fun rows(dialogue: MoreApplicationsDialogue) = dialogue.findViewById<ListView>(R.id.lv_more_apps).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun offlineBackListsBundledIconsAndExitClosesTheMenu() {
        val network = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no network the menu sends OFFLINE true, so bundled drawables are used.
        shadowOf(network).setActiveNetworkInfo(null)
        val menu = startMenu()
        val dialogue = backOn(menu)
        assertTrue(dialogue.intent.getBooleanExtra("OFFLINE", false))
        val rows = rows(dialogue)
        assertEquals(3, rows.size)
        assertEquals("App 2", rows[1].findViewById<TextView>(R.id.pvtTitle).text.toString())
        assertEquals(R.drawable.app_icon_2, imageOf(rows[1].findViewById(R.id.pvtImage)))

        dialogue.findViewById<View>(R.id.btn_more_apps_exit).performClick()
        assertEquals(555, shadowOf(dialogue).resultCode)
        // receiveResult hands 555 to the menu's result handling, which finishes the menu.
        shadowOf(menu).receiveResult(dialogue.intent, shadowOf(dialogue).resultCode, null)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun onlineIconsGoToPicassoAndBackReturnsToTheMenu() {
        // Picasso calls load on its own worker threads while the test thread reads the list, hence
        // a thread-safe list.
        val asked = CopyOnWriteArrayList<Uri>()
        // The singleton must be set before the app first asks Picasso for its instance, or Picasso
        // throws IllegalStateException. The handler answers example.com requests with a 1x1 bitmap
        // and records each URI, so no network is used.
        Picasso.setSingletonInstance(Picasso.Builder(app).addRequestHandler(object : RequestHandler() {
            override fun canHandleRequest(data: Request) = data.uri.host == "example.com"
            override fun load(request: Request, networkPolicy: Int): Result {
                asked += request.uri
                return Result(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK)
            }
        }).build())
        val menu = startMenu()
        val dialogue = backOn(menu)
        assertFalse(dialogue.intent.getBooleanExtra("OFFLINE", true))
        assertEquals(3, rows(dialogue).size)
        val deadline = System.currentTimeMillis() + 5000
        // Loads finish off the main thread, so this polls every 20 ms for up to 5 s until three
        // URIs have arrived.
        while (asked.size < 3 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Compared as sets because the worker threads may finish in any order.
        assertEquals(app.resources.getStringArray(R.array.more_apps_icon_urls).toSet(), asked.map { it.toString() }.toSet())

        dialogue.findViewById<View>(R.id.btn_more_apps_back).performClick()
        assertTrue(dialogue.isFinishing)
        shadowOf(menu).receiveResult(dialogue.intent, shadowOf(dialogue).resultCode, null)
        // Back sets no result, so RESULT_CANCELED arrives and the menu stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialogue).resultCode)
        assertFalse(menu.isFinishing)
    }
}

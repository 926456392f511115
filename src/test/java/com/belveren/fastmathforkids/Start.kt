/*
 * Runs in NATIVE graphics mode so that drawing the decor view fills the bitmap with real pixels.
 * The launch intent, the activity class and its screenshot all follow from the manifest, not from
 * a hard-coded screen.
 */
package com.belveren.fastmathforkids

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start, not a test: does the host's part. It resolves the manifest's launcher activity, starts
 * it through MainTTSApplication and saves the first screen as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // asSubclass throws ClassCastException if the launcher's class is not an Activity.
        val screen = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val view = Robolectric.buildActivity(screen, launch).setup().get().window.decorView
        // setup() has laid out the window. A zero width or height would make createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so target must already exist there. PNG
        // is lossless and ignores the quality 100.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${context.applicationInfo.className} started ${screen.name}: target/start.png")
    }
}

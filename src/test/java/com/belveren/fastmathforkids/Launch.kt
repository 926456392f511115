/*
 * startMenu and tapAndStart run activities through the full Robolectric lifecycle. tapAndStart
 * takes the intent the tapped view asked to start, so a test can follow the menu into a screen.
 * imageOf reports which drawable resource an image was created from.
 */
package com.belveren.fastmathforkids

import android.app.Activity
import android.view.View
import android.widget.ImageView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

// What the tests share: the app, starting the menu as the launcher does, and following its taps.
internal val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication

/** Starts the menu on a host that knows the app's sounds, as a device does. */
internal fun startMenu(): MainMenu {
    // Every media source reports a 100 ms duration with no preparation delay. Without this,
    // ShadowMediaPlayer has no info for the app's sounds and cannot prepare them.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    return Robolectric.buildActivity(MainMenu::class.java).setup().get()
}

/** Taps a view and starts the activity that the tap asked for, as the host would. */
internal fun <T : Activity> tapAndStart(from: Activity, viewId: Int, screen: Class<T>): T {
    from.findViewById<View>(viewId).performClick()
    // Reading nextStartedActivity consumes that intent, so each tap's intent is taken once.
    return Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()
}

internal fun imageOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

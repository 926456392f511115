/*
 * Stand-in for the ad service's interstitial, which no registry serves. It is not the service:
 * each load succeeds at once, and e(activity) shows a plain full-screen "Ad" dialog, reporting
 * shown at once and dismissed when the dialog closes.
 */
package z1

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/** The load callback: b(ad) when an ad has loaded, a(error) when none could be. */
abstract class b_2 {
    open fun a(error: o1.l_2) {}
    open fun b(ad: a_2) {}
}

/** A loaded interstitial: c(callback) sets its full-screen callback, e(activity) shows it. */
class a_2 {
    private var callback: o1.k_2? = null

    fun c(callback: o1.k_2) {
        this.callback = callback
    }

    fun e(activity: Activity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
        })
        dialog.setOnDismissListener { callback?.b() }
        dialog.show()
        callback?.e()
    }

    companion object {
        fun b(context: Context, adUnitId: String, request: o1.f_2, loadCallback: b_2) {
            loadCallback.b(a_2())
        }
    }
}

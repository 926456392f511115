/*
 * Stand-in for the ad service's banner view, ad size, request, listeners and errors, which no
 * registry serves. It is not the service: each load succeeds at once and the view shows a plain
 * grey "Ad" box of the asked size.
 */
package o1

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/** An ad error; c() is its message. */
open class a_2(private val message: String) {
    fun c(): String = message
}

/** A failed load. */
class l_2(message: String) : a_2(message)

/** An ad request, made by its builder a_2. */
class f_2 {
    class a_2 {
        fun c() = f_2()
    }
}

/** An ad size in dp: a(context, width) is a banner across that width, m the medium rectangle. */
class g_2(val width: Int, val height: Int) {
    companion object {
        val m = g_2(300, 250)

        fun a(context: Context, width: Int) = g_2(width, 50)
    }
}

/** The banner view's listener: g() is called once an ad has loaded. */
abstract class c_2 {
    open fun g() {}
    open fun d() {}
    open fun o() {}
    open fun P() {}
}

/** A full-screen ad's callback: e() when it shows, b() when it is dismissed, c(error) when it fails to show. */
abstract class k_2 {
    open fun b() {}
    open fun c(error: a_2) {}
    open fun e() {}
}

/** The banner view: b(request) loads; a() and c() pause and resume, which hold nothing here; d() destroys it, dropping its ad. */
class h_2(context: Context) : TextView(context) {
    var adUnitId = ""
    var adListener: c_2? = null

    fun setAdSize(size: g_2) {
        val density = resources.displayMetrics.density
        minWidth = (size.width * density).toInt()
        minHeight = (size.height * density).toInt()
    }

    fun b(request: f_2) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        adListener?.g()
    }

    fun a() {}

    fun c() {}

    fun d() {
        text = ""
        background = null
    }
}

/*
 * Shows a fixed-size, non-cancelable five-star rating dialog and records the outcome in the
 * application's preferences. show builds the dialog and shares one IntRef between the star and
 * submit listeners: each star handler fills that many stars and stores its rank, and the submit
 * handler reads it. Submitting a rating of 1 or 2 stores 99999 under OPENCOUNT and closes the
 * dialog. A rating of 3 or more also opens the app's store page. Later closes the dialog and sets
 * OPENCOUNT to 0.
 */
package app.task

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.belveren.fastmathforkids.MainTTSApplication
import kotlin.jvm.internal.Ref

internal class RatingDialog {

    /**
     * Fills star 1, clears stars 2 to 5 and stores 1, so tapping a lower star after a higher one
     * lowers the rating instead of leaving extra stars lit.
     */
    private fun onStar1Click(
        ivStar1: ImageView,
        ivStar2: ImageView,
        ivStar3: ImageView,
        ivStar4: ImageView,
        ivStar5: ImageView,
        iRate: Ref.IntRef,
        clickedView: View,
    ) {
        ivStar1.setImageResource(R.drawable.star_selected)
        ivStar2.setImageResource(R.drawable.star_unselected)
        ivStar3.setImageResource(R.drawable.star_unselected)
        ivStar4.setImageResource(R.drawable.star_unselected)
        ivStar5.setImageResource(R.drawable.star_unselected)
        iRate.element = 1
    }

    /**
     * Same pattern with stars 1 and 2 filled, 3 to 5 cleared, and a rating of 2.
     */
    private fun onStar2Click(
        ivStar1: ImageView,
        ivStar2: ImageView,
        ivStar3: ImageView,
        ivStar4: ImageView,
        ivStar5: ImageView,
        iRate: Ref.IntRef,
        clickedView: View,
    ) {
        ivStar1.setImageResource(R.drawable.star_selected)
        ivStar2.setImageResource(R.drawable.star_selected)
        ivStar3.setImageResource(R.drawable.star_unselected)
        ivStar4.setImageResource(R.drawable.star_unselected)
        ivStar5.setImageResource(R.drawable.star_unselected)
        iRate.element = 2
    }

    /**
     * Stars 1 to 3 filled, 4 and 5 cleared, rating 3, the lowest value that also opens the store
     * page on submit.
     */
    private fun onStar3Click(
        ivStar1: ImageView,
        ivStar2: ImageView,
        ivStar3: ImageView,
        ivStar4: ImageView,
        ivStar5: ImageView,
        iRate: Ref.IntRef,
        clickedView: View,
    ) {
        ivStar1.setImageResource(R.drawable.star_selected)
        ivStar2.setImageResource(R.drawable.star_selected)
        ivStar3.setImageResource(R.drawable.star_selected)
        ivStar4.setImageResource(R.drawable.star_unselected)
        ivStar5.setImageResource(R.drawable.star_unselected)
        iRate.element = 3
    }

    /**
     * Stars 1 to 4 filled, star 5 cleared, rating 4.
     */
    private fun onStar4Click(
        ivStar1: ImageView,
        ivStar2: ImageView,
        ivStar3: ImageView,
        ivStar4: ImageView,
        ivStar5: ImageView,
        iRate: Ref.IntRef,
        clickedView: View,
    ) {
        ivStar1.setImageResource(R.drawable.star_selected)
        ivStar2.setImageResource(R.drawable.star_selected)
        ivStar3.setImageResource(R.drawable.star_selected)
        ivStar4.setImageResource(R.drawable.star_selected)
        ivStar5.setImageResource(R.drawable.star_unselected)
        iRate.element = 4
    }

    /**
     * All five stars filled, rating 5, so every star resource is set to selected.
     */
    private fun onStar5Click(
        ivStar1: ImageView,
        ivStar2: ImageView,
        ivStar3: ImageView,
        ivStar4: ImageView,
        ivStar5: ImageView,
        iRate: Ref.IntRef,
        clickedView: View,
    ) {
        ivStar1.setImageResource(R.drawable.star_selected)
        ivStar2.setImageResource(R.drawable.star_selected)
        ivStar3.setImageResource(R.drawable.star_selected)
        ivStar4.setImageResource(R.drawable.star_selected)
        ivStar5.setImageResource(R.drawable.star_selected)
        iRate.element = 5
    }

    private fun onSubmitClick(
        iRate: Ref.IntRef,
        dlgComplete: Dialog,
        ctx: Context,
        clickedView: View,
    ) {
        // The IntRef created in show starts at 0, so 0 means no star has been tapped yet; in that
        // case the dialog stays open and a toast asks for stars.
        if (iRate.element > 0) {
            dlgComplete.dismiss()

            val app = ctx.applicationContext as MainTTSApplication
            //The user has rated: store a high open count
            app.getPrefsEditor().putInt("OPENCOUNT", 99999).apply()

            //If it is 3 or more, open rating for the app
            if (iRate.element >= 3) {
                //Open the rating page (of this app) in the Google Play Store.
                val i = Intent(Intent.ACTION_VIEW)
                // The store page is picked by the context's package name, so it opens the listing
                // of whatever package ctx belongs to.
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.packageName)
                ctx.startActivity(i)
            }
        } else {
            Toast.makeText(ctx, "Please select stars to rate!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Later also closes the dialog, but writes 0 to OPENCOUNT where submit writes 99999, so the
     * two paths leave different counts behind.
     */
    private fun onLaterClick(
        dlgComplete: Dialog,
        ctx: Context,
        clickedView: View,
    ) {
        dlgComplete.dismiss()
        val app = ctx.applicationContext as MainTTSApplication
        //Reset open count
        app.getPrefsEditor().putInt("OPENCOUNT", 0).apply()
    }


    /**
     * Both button handlers cast ctx.applicationContext to MainTTSApplication, so tapping Submit
     * with a rating, or Later, throws ClassCastException unless the application is that class.
     */
    fun show(ctx: Context ) {
        var iRate = Ref.IntRef() //0 - selected nothing, 1-selected star 1, 2-selected star 2 etc.
        val dlgComplete = Dialog(ctx, R.style.RatingDialogStyle)
        dlgComplete.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlgComplete.setCanceledOnTouchOutside(false)
        // With cancel and outside-touch dismissal both off, the dialog closes only through Submit
        // with a rating or through Later.
        dlgComplete.setCancelable(false)
        // The views below are looked up after this call because findViewById searches this layout.
        // The window size set next uses widthPixels for both sides, so a 1080-pixel-wide screen
        // gives a 972 by 972 window.
        dlgComplete.setContentView(R.layout.dialog_rating)

        //Assign 90% of screen width to dialog
        dlgComplete.window?.setLayout(
            (ctx.resources.displayMetrics.widthPixels * 0.9).toInt(),
            (ctx.resources.displayMetrics.widthPixels * 0.9).toInt()
        )
        //Rating stars
        val ivStar1 = dlgComplete.findViewById<ImageView>(R.id.ivStar1)
        val ivStar2 = dlgComplete.findViewById<ImageView>(R.id.ivStar2)
        val ivStar3 = dlgComplete.findViewById<ImageView>(R.id.ivStar3)
        val ivStar4 = dlgComplete.findViewById<ImageView>(R.id.ivStar4)
        val ivStar5 = dlgComplete.findViewById<ImageView>(R.id.ivStar5)

        //Click Listeners
        ivStar1.setOnClickListener { clickedView ->
            onStar1Click(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, iRate, clickedView)
        }
        ivStar2.setOnClickListener { clickedView ->
            onStar2Click(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, iRate, clickedView)
        }
        ivStar3.setOnClickListener { clickedView ->
            onStar3Click(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, iRate, clickedView)
        }
        ivStar4.setOnClickListener { clickedView ->
            onStar4Click(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, iRate, clickedView)
        }
        ivStar5.setOnClickListener { clickedView ->
            onStar5Click(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, iRate, clickedView)
        }

        // The Submit handler is bound to the view with id btnExit, and Later to btnCancel.
        val btnSubmit = dlgComplete.findViewById<Button>(R.id.btnExit)
        btnSubmit.setOnClickListener { clickedView ->
            onSubmitClick(iRate, dlgComplete, ctx, clickedView)
        }
        val btnLater = dlgComplete.findViewById<Button>(R.id.btnCancel)
        btnLater.setOnClickListener { clickedView ->
            onLaterClick(dlgComplete, ctx, clickedView)
        }

        // show returns as soon as the dialog is displayed; the rating is handled later in the
        // click listeners and is never returned to the caller.
        dlgComplete.show()
    }
}

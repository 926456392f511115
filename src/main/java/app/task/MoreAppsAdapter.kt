/*
 * Fills a list of apps, each row showing a title and an icon, from an ArrayList of AppItem. A row
 * is inflated from layoutResID only when no recycled view is passed in. A ViewHolder kept in the
 * view's tag holds the title and icon views, so recycled rows skip findViewById. The icon comes
 * either from a drawable resource named by the item or from an image loaded with Picasso.
 */
package app.task

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

class MoreAppsAdapter(context: Context, private val layoutResID: Int, private val data: ArrayList<AppItem>) : ArrayAdapter<AppItem>(context, layoutResID, data) {
    private val fnResources:Resources

    init {
        fnResources = context.resources
    }

    /**
     * Both fields stay null if the row layout lacks the matching ids, and the title is then
     * skipped through the safe call.
     */
    class ViewHolder {
        private var kpTitle: TextView? = null
        var title: TextView?
            get() = this.kpTitle
            set(entityName) {
                this.kpTitle = entityName
            }

        private var kpImage: ImageView? = null
        var icon: ImageView?
            get() = this.kpImage
            set(entityImage) {
                this.kpImage = entityImage
            }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder

        if (view == null) {
            // Inflation goes through the activity's inflater, so the adapter must be built with an
            // Activity context or this cast throws.
            val  activity : Activity = context as Activity
            val  layoutInflater : LayoutInflater = activity.layoutInflater
            view = layoutInflater.inflate(layoutResID, parent, false)

            // well set up the ViewHolder
            holder = ViewHolder()
            holder.title = view.findViewById<TextView>(R.id.pvtTitle)
            holder.icon = view.findViewById<ImageView>(R.id.pvtImage)

            // store the holder with the view.
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // object item based on the position
        val appItem = data[position]

        // assign values if the object is not null
        holder.title?.text = appItem.title

        if (appItem.isDrawable) {
            // resource is a drawable name resolved at run time. An unknown name yields 0, which no
            // drawable has.
            val drawableResourceId = fnResources.getIdentifier(appItem.resource, "drawable", context.packageName)
            holder.icon!!.setImageDrawable(ContextCompat.getDrawable(context, drawableResourceId))
        } else {
            // Otherwise resource is passed to Picasso as an image location. NO_CACHE skips the
            // memory-cache lookup, so each bind loads the image again.
            Picasso.get()?.load(appItem.resource)?.memoryPolicy(MemoryPolicy.NO_CACHE)?.into(holder.icon)
        }

        return view!!
    }
}

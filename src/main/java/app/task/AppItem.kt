package app.task

/** One app in the more-apps list: resource is a drawable's name when isDrawable, else an icon URL. */
class AppItem(val title: String, val resource: String, val isDrawable: Boolean)

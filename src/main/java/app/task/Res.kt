package app.task

/** The resource ids that RatingDialog and InterstitialAdManager read. */
internal object StyleRes {
    val dialogStyle = R.style.RatingDialogStyle
}

internal object LayoutRes {
    val ratingDialog = R.layout.dialog_rating
}

internal object IdRes {
    val ivStar1 = R.id.ivStar1
    val ivStar2 = R.id.ivStar2
    val ivStar3 = R.id.ivStar3
    val ivStar4 = R.id.ivStar4
    val ivStar5 = R.id.ivStar5
    val btnExit = R.id.btnExit
    val btnCancel = R.id.btnCancel
}

internal object DrawableRes {
    val starSelected = R.drawable.star_selected
    val starUnselected = R.drawable.star_unselected
}

internal object StringRes {
    val adUnitId = R.string.admob_interstitial_id
}

/*
 * Bundles the addon screen's views so they can be reached as fields. Views passed without val,
 * such as the header, layout and description-title containers, are accepted but not kept, so only
 * the typed widgets can be reached afterwards.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * The root view is taken but not stored, so callers that need it must keep their own reference.
 */
class FragmentAddonBinding(
    root: View,
    val buttonAddon: Button,
    val cardViewAddonStats: CardView,
    constraintLayoutAddonHeader: View,
    val imageViewAddonPicture: ImageView,
    linearLayoutAddonTitleButton: View,
    linearLayoutFavorites: View,
    linearLayoutOnline: View,
    linearLayoutUpdated: View,
    linearLayoutVisits: View,
    val progressBarAddon: ProgressBar,
    val recyclerViewAchievements: RecyclerView,
    val recyclerViewStore: RecyclerView,
    val textViewAchievementsTitle: TextView,
    val textViewAddonAuthor: TextView,
    val textViewAddonBack: TextView,
    val textViewAddonFavorite: TextView,
    val textViewAddonTitle: TextView,
    val textViewDescription: TextView,
    textViewDescriptionTitle: View,
    val textViewFavorites: TextView,
    val textViewOnline: TextView,
    val textViewStoreTitle: TextView,
    val textViewUpdated: TextView,
    val textViewVisits: TextView,
)

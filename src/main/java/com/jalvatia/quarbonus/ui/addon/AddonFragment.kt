/*
 * Shows the details of the addon stored in AddonHolder.selectedAddon and reacts to presenter
 * callbacks. onCreate takes the component builder from the App's appComponent. onCreateView then
 * builds a component from this fragment and the inflater, which injects the presenter, and binds
 * the inflated views by hand. onViewCreated attaches click listeners, shows the cached addon and
 * asks the interactor to load it. The presenter then switches between the progress bar and the
 * button through the show and progress methods. The lifecycle order matters, because each step
 * reads lateinit fields that the step before it set.
 */
package com.jalvatia.quarbonus.ui.addon

import adapter.AddonItemAdapter
import addonscreen.AddonClickListener
import addonscreen.AddonComponentBuilder
import addonscreen.AddonInteractorCallback
import addonscreen.AddonPresenter
import addonscreen.AddonView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.nerita.skins.R
import com.jalvatia.quarbonus.App
import com.squareup.picasso.Picasso
import data.AddonHolder
import databinding.FragmentAddonBinding
import javax.inject.Inject
import model.AddonEntity
import util.NumberFormatter

class AddonFragment : Fragment(),
    AddonView {
    /**
     * Set in onCreate and configured and built on every onCreateView, so each new view hierarchy
     * gets its own component and injection.
     */
    lateinit var addonComponentBuilder: AddonComponentBuilder
    lateinit var binding: FragmentAddonBinding
    /**
     * Used only to format the favorites count in showAddon.
     */
    lateinit var numberFormatter: NumberFormatter

    /**
     * Filled by inject(this) in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: AddonPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.addonComponentBuilder = (requireActivity().application as App)
            .appComponent
            .addonComponentBuilder
        this.numberFormatter = NumberFormatter(2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view and inflater must be assigned before build(), and injection must finish before
        // onViewCreated reads presenter.
        this.addonComponentBuilder.apply {
            this.view = this@AddonFragment
            this.inflater = inflater
        }
            .build()
            .inject(this)

        // Inflated with no parent and not attached, since the fragment manager attaches the
        // returned root. The cast requires the layout's root element to be a ScrollView, otherwise
        // a ClassCastException is thrown here.
        val rootView: ScrollView = inflater.inflate(
            R.layout.fragment_addon,
            null,
            false,
        ) as ScrollView

        // Turns a null lookup into an exception that names the resource, so a missing id fails at
        // view creation rather than at first use. The generic type is inferred from the binding
        // constructor's parameter.
        fun <T : View> findRequiredView(id: Int): T =
            rootView.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(id)
                )

        // The arguments are positional, so their order must match FragmentAddonBinding's
        // constructor: the root first, then each view in parameter order.
        binding = FragmentAddonBinding(
            rootView,
            findRequiredView(
                R.id.buttonAddon
            ),
            findRequiredView(
                R.id.cardViewAddonStats
            ),
            findRequiredView(
                R.id.constraintLayoutAddonHeader
            ),
            findRequiredView(
                R.id.imageViewAddonPicture
            ),
            findRequiredView(
                R.id.linearLayoutAddonTitleButton
            ),
            findRequiredView(
                R.id.linearLayoutFavorites
            ),
            findRequiredView(
                R.id.linearLayoutOnline
            ),
            findRequiredView(
                R.id.linearLayoutUpdated
            ),
            findRequiredView(
                R.id.linearLayoutVisits
            ),
            findRequiredView(
                R.id.progressBarAddon
            ),
            findRequiredView(
                R.id.recyclerViewAchievements
            ),
            findRequiredView(
                R.id.recyclerViewStore
            ),
            findRequiredView(
                R.id.textViewAchievementsTitle
            ),
            findRequiredView(
                R.id.textViewAddonAuthor
            ),
            findRequiredView(
                R.id.textViewAddonBack
            ),
            findRequiredView(
                R.id.textViewAddonFavorite
            ),
            findRequiredView(
                R.id.textViewAddonTitle
            ),
            findRequiredView(
                R.id.textViewDescription
            ),
            findRequiredView(
                R.id.textViewDescriptionTitle
            ),
            findRequiredView(
                R.id.textViewFavorites
            ),
            findRequiredView(
                R.id.textViewOnline
            ),
            findRequiredView(
                R.id.textViewStoreTitle
            ),
            findRequiredView(
                R.id.textViewUpdated
            ),
            findRequiredView(
                R.id.textViewVisits
            ),
        )
        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The second argument selects which click action the listener runs.
        binding.apply {
            textViewAddonFavorite.setOnClickListener(AddonClickListener(this@AddonFragment, 2))
            buttonAddon.setOnClickListener(AddonClickListener(this@AddonFragment, 0))
            textViewAddonBack.setOnClickListener(AddonClickListener(this@AddonFragment, 1))
        }
        // With no selected addon the screen keeps its inflated content and nothing is loaded,
        // although the click listeners are still attached.
        val selectedAddon = AddonHolder.selectedAddon
        if (selectedAddon != null) {
            // The cached entity is shown at once. loadAddon then runs with a callback that wraps
            // the presenter, so results come back through it.
            presenter.view.showAddon(selectedAddon)
            presenter.interactor.loadAddon(selectedAddon, AddonInteractorCallback(presenter))
        }
    }

    override fun provideContext(): Context {
        // requireContext throws IllegalStateException while the fragment is not attached.
        return requireContext()
    }

    override fun navController(): NavController {
        // findNavController throws if this fragment is not hosted in a NavHostFragment.
        return findNavController()
    }

    override fun showAddon(addon: AddonEntity) {
        // Text fields are set for every source. The image shows the first picture URL with a grey
        // placeholder, or, when there are no pictures, the grey color resource itself.
        binding.apply {
            textViewAddonTitle.text = addon.title
            textViewAddonAuthor.text = addon.author
            textViewDescription.text = addon.description
            (if (addon.pictures.isNotEmpty()) Picasso.get().load(
                addon.pictures[0]
            ).placeholder(
                R.color.grey_100
            ) else Picasso.get().load(
                R.color.grey_100
            )).into(
                imageViewAddonPicture
            )
            // Only the first two source kinds change the layout; others keep it as inflated.
            when (addon.source.ordinal) {
                // Branches on the enum's declaration order, so reordering its constants changes
                // which layout applies. Here only favorites pass through numberFormatter, while
                // the other stats are shown as given. An empty store or achievements list hides
                // both the list and its title; otherwise the adapter gets kind 1 for store items
                // and 0 for achievements.
                0 -> {
                    textViewOnline.text = addon.online
                    textViewVisits.text = addon.visits
                    textViewFavorites.text = numberFormatter.format(addon.favorites)
                    textViewUpdated.text = addon.updated
                    if (addon.storeItems.isNotEmpty()) {
                        recyclerViewStore.adapter = AddonItemAdapter(
                            addon.storeItems,
                            1,
                        )
                    } else {
                        recyclerViewStore.visibility = View.GONE
                        textViewStoreTitle.visibility = View.GONE
                    }
                    if (addon.achievements.isNotEmpty()) {
                        recyclerViewAchievements.adapter = AddonItemAdapter(
                            addon.achievements,
                            0,
                        )
                    } else {
                        recyclerViewAchievements.visibility = View.GONE
                        textViewAchievementsTitle.visibility = View.GONE
                    }
                }

                // Everything below the description is hidden, whatever the addon's lists hold.
                1 -> {
                    cardViewAddonStats.visibility = View.GONE
                    textViewStoreTitle.visibility = View.GONE
                    recyclerViewStore.visibility = View.GONE
                    textViewAchievementsTitle.visibility = View.GONE
                    recyclerViewAchievements.visibility = View.GONE
                }
            }
        }
    }

    /**
     * This and showAddFavoriteButton swap the text of the same view that carries the listener with
     * action 2.
     */
    override fun showFavoriteLabel() {
        binding.textViewAddonFavorite.text = getString(
            R.string.is_favorite,
        )
    }

    override fun showPlayButton() {
        // Any exception is swallowed, for example an uninitialized binding or getString on a
        // detached fragment, so a late callback does nothing.
        runCatching {
            binding.apply {
                // INVISIBLE keeps the layout space, so the button takes the progress bar's place
                // without the layout shifting; showProgress does the reverse.
                progressBarAddon.visibility = View.INVISIBLE
                buttonAddon.visibility = View.VISIBLE
                buttonAddon.text = getString(
                    R.string.play,
                )
            }
        }
    }

    override fun showAddFavoriteButton() {
        binding.textViewAddonFavorite.text = getString(
            R.string.to_favorite,
        )
    }

    override fun showProgress() {
        binding.apply {
            buttonAddon.visibility = View.INVISIBLE
            progressBarAddon.visibility = View.VISIBLE
        }
    }

    override fun setProgress(progress: Int) {
        runCatching {
            // Also guarded by runCatching against late calls. ProgressBar clamps the value into
            // its own range.
            binding.progressBarAddon.progress = progress
        }
    }

    companion object {
        const val STATE_DEFAULT = 0
    }
}

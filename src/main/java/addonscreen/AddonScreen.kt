/*
 * Wires the addon detail screen. A component builds a presenter that holds the view and an
 * interactor bound to the application context. A click listener dispatches back, favorite and play
 * actions against the globally selected addon. The interactor reads and flips favorite flags in
 * private shared preferences keyed by the addon URL, and downloads the URL into app-private
 * storage on a background thread. It posts progress and completion to the main looper, so the
 * callback's view calls run on the UI thread, and the play action shares the downloaded file
 * through a FileProvider content URI.
 */
package addonscreen

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import com.jalvatia.quarbonus.ui.addon.AddonFragment
import data.AddonHolder
import java.io.File
import java.net.URL
import kotlin.concurrent.thread
import model.AddonEntity

interface AddonView {
    fun provideContext(): Context
    fun navController(): NavController
    fun showAddon(addon: AddonEntity)
    fun showFavoriteLabel()
    fun showAddFavoriteButton()
    fun showProgress()
    fun setProgress(progress: Int)
    fun showPlayButton()
}

class AddonPresenter(val view: AddonView, val interactor: AddonInteractor)

/**
 * Turns interactor events into view calls and keeps only the presenter's view.
 */
class AddonInteractorCallback(presenter: AddonPresenter) {
    private val view = presenter.view

    fun onFavorite(favorite: Boolean) = if (favorite) view.showFavoriteLabel() else view.showAddFavoriteButton()

    fun onStart() = view.showProgress()

    fun onProgress(progress: Int) = view.setProgress(progress)

    fun onLoaded() = view.showPlayButton()
}

class AddonComponentBuilder {
    lateinit var view: AddonView
    lateinit var inflater: LayoutInflater

    fun build() = AddonComponent(view)
}

class AddonComponent(private val view: AddonView) {
    fun inject(fragment: AddonFragment) {
        fragment.presenter = AddonPresenter(view, AddonInteractor(view.provideContext().applicationContext))
    }
}

class AddonClickListener(private val fragment: AddonFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val presenter = fragment.presenter
        val addon = AddonHolder.selectedAddon
        when {
            // Action 1 is back and runs even when no addon is selected; every other action is
            // ignored when none is selected.
            action == 1 -> fragment.navController().popBackStack()
            addon == null -> return
            action == 2 -> AddonInteractorCallback(presenter).onFavorite(presenter.interactor.toggleFavorite(addon))
            else -> {
                val context = fragment.provideContext()
                // The interactor's file resolves to the same path that loadAddon writes, so the
                // viewer receives the downloaded copy.
                val uri = FileProvider.getUriForFile(context, "app.nerita.skins.files", presenter.interactor.file(addon))
                context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
        }
    }
}

class AddonInteractor(private val context: Context) {
    private val favorites = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The local name is the last URL path segment, so a URL ending in /addon.pack gives
     * filesDir/addon.pack.
     */
    fun file(addon: AddonEntity) = File(context.filesDir, addon.url.substringAfterLast('/'))

    fun loadAddon(addon: AddonEntity, callback: AddonInteractorCallback) {
        callback.onFavorite(favorites.getBoolean(addon.url, false))
        callback.onStart()
        thread {
            val connection = URL(addon.url).openConnection()
            val buffer = ByteArray(8192)
            var loaded = 0L
            connection.getInputStream().use { input ->
                file(addon).outputStream().use { output ->
                    generateSequence { input.read(buffer).takeIf { it >= 0 } }.forEach { count ->
                        output.write(buffer, 0, count)
                        loaded += count
                        // Percent of the reported content length, so 8192 of 50000 bytes gives
                        // 819200 / 50000 = 16.
                        val progress = (loaded * 100 / connection.contentLengthLong).toInt()
                        mainHandler.post { callback.onProgress(progress) }
                    }
                }
            }
            mainHandler.post { callback.onLoaded() }
        }
    }

    fun toggleFavorite(addon: AddonEntity): Boolean {
        val favorite = !favorites.getBoolean(addon.url, false)
        favorites.edit().putBoolean(addon.url, favorite).apply()
        return favorite
    }
}

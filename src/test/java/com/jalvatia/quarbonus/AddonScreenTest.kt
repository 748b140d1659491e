/*
 * Robolectric tests that drive the addon screen through the real activity, using a selected addon
 * whose URL points to a 50,000-byte local file. launch seeds the global selection and builds and
 * sets up the activity. It then repeatedly sleeps and drains the main looper, so the background
 * download can post its progress and completion before the assertions run. Helpers find views by
 * id and read or click them, and the last test checks number abbreviation on its own.
 */
package com.jalvatia.quarbonus

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.*
import android.widget.*
import app.nerita.skins.R.id
import com.jalvatia.quarbonus.ui.addon.AddonFragment
import com.squareup.picasso.PicassoProvider
import data.AddonHolder
import java.io.File
import model.*
import model.AddonEntity.Source
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import util.NumberFormatter

@RunWith(RobolectricTestRunner::class)
class AddonScreenTest {
    /**
     * The file is rewritten for each test instance, and its file URI becomes the addon URL, so the
     * download reads it back.
     */
    private val file = File("target/addon.pack").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
    private lateinit var activity: MainActivity
    /**
     * The addon fragment sits as the first child of the activity's first fragment.
     */
    private val fragment get() = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as AddonFragment

    private fun launch(source: Source? = Source.GAME, store: List<AddonItem> = listOf()) {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Passing null leaves no addon selected, which noSelectedAddon relies on.
        AddonHolder.selectedAddon = source?.let {
            AddonEntity("Castle", "", "", listOf("http://localhost/1.png"), it, "", "", 1234567, "", store, listOf(), file.toURI().toString())
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // About a second of sleep-and-idle rounds gives the download thread time to post to the
        // main looper.
        repeat(200) {
            Thread.sleep(5)
            Shadows.shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun view(id: Int) = activity.findViewById<View>(id)!!

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun click(id: Int) = view(id).performClick()

    @Test
    fun start() {
        launch()
        // The fragment itself acts as the view that the presenter was built with.
        assertSame(fragment, fragment.presenter.view)
    }

    @Test
    fun showAddon() {
        launch()
        assertEquals("Castle", text(id.textViewAddonTitle))
        assertEquals(0xFFF5F5F5.toInt(), ((view(id.imageViewAddonPicture) as ImageView).drawable as ColorDrawable).color)
    }

    @Test
    fun sourceKindZero() {
        launch(store = listOf(AddonItem("Sword"), AddonItem("Shield")))
        // 1234567 with two digits becomes 1234.567K, then 1.234567M, and is truncated to 1.23M.
        assertEquals("1.23M", text(id.textViewFavorites))
        assertEquals(2, (view(id.recyclerViewStore) as ViewGroup).childCount)
        assertFalse(view(id.textViewAchievementsTitle).isShown)
    }

    @Test
    fun sourceKindOne() {
        launch(Source.MAP)
        assertFalse(view(id.cardViewAddonStats).isShown || view(id.textViewStoreTitle).isShown)
    }

    @Test
    fun noSelectedAddon() {
        launch(null)
        assertEquals("", text(id.textViewAddonTitle))
    }

    @Test
    fun load() {
        launch()
        assertEquals(100, (view(id.progressBarAddon) as ProgressBar).progress)
        assertEquals("Play", text(id.buttonAddon))
        // The download lands in filesDir under the URL's last path segment.
        assertArrayEquals(file.readBytes(), File(activity.filesDir, file.name).readBytes())
    }

    @Test
    fun favourite() {
        launch()
        click(id.textViewAddonFavorite)
        // Relaunching checks that the flag survives in shared preferences.
        launch()
        assertEquals("In favourites", text(id.textViewAddonFavorite))
        click(id.textViewAddonFavorite)
        assertEquals("Add to favourites", text(id.textViewAddonFavorite))
    }

    @Test
    fun play() {
        launch()
        click(id.buttonAddon)
        val intent = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.action to intent.flags)
        assertEquals("content://app.nerita.skins.files/files/" + file.name, intent.dataString)
    }

    @Test
    fun back() {
        launch()
        click(id.textViewAddonBack)
        assertNull(fragment.navController().currentDestination)
    }

    @Test
    fun numbers() {
        assertEquals(listOf("999", "1.23K", "2.5M", "999.99K", "3B"), listOf(999L, 1234, 2_500_000, 999_999, 3_000_000_000).map(NumberFormatter(2)::format))
        // 1299 becomes 1.299, which is truncated at one digit to 1.2K rather than rounded.
        assertEquals("1.2K", NumberFormatter(1).format(1299))
    }
}

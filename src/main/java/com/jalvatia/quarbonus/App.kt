/*
 * The app component hands out a fresh addon component builder on every read, and the main activity
 * only inflates its layout.
 */
package com.jalvatia.quarbonus

import addonscreen.AddonComponentBuilder
import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.nerita.skins.R

class App : Application() {
    val appComponent = AppComponent()
}

class AppComponent {
    val addonComponentBuilder get() = AddonComponentBuilder()
}

class MainActivity : FragmentActivity(R.layout.activity_main)

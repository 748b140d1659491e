package com.jalvatia.quarbonus

import addonscreen.AddonComponentBuilder
import android.app.Application

class App : Application() {
    val appComponent = AppComponent()
}

class AppComponent {
    val addonComponentBuilder get() = AddonComponentBuilder()
}

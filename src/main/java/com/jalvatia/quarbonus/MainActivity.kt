package com.jalvatia.quarbonus

import androidx.fragment.app.FragmentActivity
import app.nerita.skins.R

class MainActivity : FragmentActivity(R.layout.activity_main)

package com.zoho.apptics.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the analytics SDK's settings screen, written from its callers in this tree: the app
 * only opens it and closes it again (the shared click router calls finish() on it).
 */
class AppticsAnalyticsSettingsActivity : AppCompatActivity()

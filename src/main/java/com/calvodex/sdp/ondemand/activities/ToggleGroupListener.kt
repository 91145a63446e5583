package com.calvodex.sdp.ondemand.activities

import androidx.appcompat.app.AppCompatDelegate
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * The theme buttons of the settings screen (light, dark, system default): the checked button's
 * night mode is stored and applied.
 */
class ToggleGroupListener : MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {
        // Unchecking fires for the button left as well; only the newly checked one counts.
        if (!isChecked) return
        val themeMode = when (checkedId) {
            R.id.btn_theme_light -> AppCompatDelegate.MODE_NIGHT_NO
            R.id.btn_theme_dark -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppDelegate.getInstance().preferenceManager.prefThemeMode = themeMode
        AppCompatDelegate.setDefaultNightMode(themeMode)
    }
}

package theme

import androidx.appcompat.app.AppCompatActivity
import com.calvodex.sdp.ondemand.AppDelegate

/**
 * Applies the app's theme mode (light, dark or system, as chosen in the settings) to one activity.
 */
object ActivityThemeHelper {

    fun applyTheme(activity: AppCompatActivity) {
        activity.delegate.localNightMode = AppDelegate.getInstance().getThemeMode()
    }
}

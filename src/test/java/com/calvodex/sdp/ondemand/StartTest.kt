package com.calvodex.sdp.ondemand

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.activities.SplashActivity
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the launcher intent opens SplashActivity under the manifest's AppDelegate; with no one
 * signed in, its root, update and portal checks pass on to LoginActivity, which comes up. Prints the
 * texts of each screen and saves pictures of both (target/start-splash.png, target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherOpensSplashThenSignIn() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is AppDelegate)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        println("SCREEN Splash: " + texts(splash.window.decorView))
        shot(splash.window.decorView, "target/start-splash.png")
        // The splash shows its animation; the retry and log-out buttons and the message wait for a failure.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.lottie_view).visibility)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
            listOf(R.id.first_button, R.id.second_button, R.id.textView).map { splash.findViewById<View>(it).visibility })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // A device without managed configuration gives an empty bundle of restrictions.
        shadowOf(app.getSystemService(android.content.RestrictionsManager::class.java)).setApplicationRestrictions(android.os.Bundle())
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = login.window.decorView
        println("SCREEN Login: " + texts(root))
        shot(root, "target/start.png")
    }

    private fun shot(root: View, path: String) {
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File(path).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

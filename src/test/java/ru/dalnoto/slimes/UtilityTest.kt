/*
 * Checks the Utility helpers while a main activity runs under Robolectric: the toast, alert,
 * snackbar and fade helpers must show their views or run their callback, and the resource, asset,
 * JSON and display helpers must find what exists and give null for what does not. The ads package
 * has its own Utility, whose toast and display size must match. Work posted to the main looper is
 * only seen after the looper is idled.
 */
package ru.dalnoto.slimes

import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import java.time.Duration
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.dalnoto.slimes.utils.Utility

@RunWith(RobolectricTestRunner::class)
class UtilityTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun uiHelpersShowTheirViewsAndRunTheFadeCallback() {
        // The colour is passed as a signed int; a colour filter must then be set on the toast
        // background.
        Utility.showToast("Hello", 0xFF00796B.toInt())
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals("Hello", toast.findViewById<TextView>(R.id.txtToastText).text)
        assertNotNull(toast.background.colorFilter)

        Utility.showAlert("Title", "Text", false)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        // The expected label is written as Unicode escapes; clicking the button and idling must
        // dismiss the dialog.
        assertEquals("\u041e\u041a", alert.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(alert.isShowing)

        Utility.showSnackbar(activity.webView, "Snack", 0)
        shadowOf(getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue((0 until content.childCount).any { content.getChildAt(it) is Snackbar.SnackbarLayout })

        var faded = false
        // A 300 ms fade must not call back at once; advancing the looper 400 ms, past its end,
        // must.
        Utility.fadeAnimationView(activity.webView, 300) { faded = true }
        assertFalse(faded)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(faded)
    }

    @Test
    fun resourceAndAssetHelpersFindWhatExists() {
        assertEquals(R.id.WebView, Utility.getResIdByName("WebView"))
        assertEquals(R.layout.mytoast, Utility.getLayoutResIdByName("mytoast"))
        assertNotNull(Utility.getDrawableByResId(Utility.getDrawableResourceId("toast_background")))
        assertNull(Utility.getDrawableFromAssets("missing.png"))
        assertTrue(Utility.readTextFile("index.html").contains("jsi.exec"))
        assertNull(Utility.readJsonFile("missing.json"))
        // A file that exists but is not JSON also gives null.
        assertNull(Utility.readJsonFile("index.html"))
        val size = Utility.getDisplaySize()
        assertEquals(size, ru.dalnoto.slimes.ads.Utility.getDisplaySize())
        assertTrue(size.x > 0 && size.y > 0)
    }

    @Test
    fun adsUtilityShowsTheSameToast() {
        ru.dalnoto.slimes.ads.Utility.showToast("Ads", 0)
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals("Ads", toast.findViewById<TextView>(R.id.txtToastText).text)
    }

    @Test
    fun jsonArrayIteratesItsObjects() {
        val names = mutableListOf<String>()
        // JSONArray is not Iterable, so this loop relies on an iterator operator visible in this
        // package, expected to yield the objects in order.
        for (o in JSONArray("""[{"n":"a"},{"n":"b"}]""")) names += o.getString("n")
        assertEquals(listOf("a", "b"), names)
    }
}

/*
 * Runs the main activity under Robolectric and checks its start-up, the raw page modules, the
 * JavaScript bridge the page calls, back navigation, the e-mail and share intents, and the
 * lifecycle calls passed on to its ad manager. Each test builds its own activity through the field
 * initialisers, so no state carries over between tests. The bridge is fetched from the WebView
 * shadow under the name jsi.
 */
package ru.dalnoto.slimes

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.WindowManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.dalnoto.slimes.ads.Ads
import ru.dalnoto.slimes.webviewComponents.MyJavaInterface
import ru.dalnoto.slimes.webviewComponents.MyWebChromeClient
import ru.dalnoto.slimes.webviewComponents.MyWebViewClient
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so the WebView and its start
     * page exist before any test body runs.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * A getter, so each use looks the bridge up again on the WebView shadow.
     */
    private val jsi get() = shadowOf(activity.webView).getJavascriptInterface("jsi") as MyJavaInterface

    @Test
    fun startsFullScreenWithTheStartPage() {
        assertTrue(activity.application is App)
        assertTrue(Timber.treeCount > 0)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertTrue(activity.webView.settings.domStorageEnabled)
        val web = shadowOf(activity.webView)
        assertTrue(web.webViewClient is MyWebViewClient)
        assertTrue(web.webChromeClient is MyWebChromeClient)
        assertEquals("file:///android_asset/index.html", web.lastLoadedUrl)
        assertTrue(activity.readAssetFileAsString("index.html").contains("app.goBack"))
    }

    @Test
    fun rawModulesFillTheirIncludes() {
        // The module's include markers must be replaced by the included and nested content, with
        // no include text left behind.
        val module = activity.readRawFileAsString("bater1")
        assertTrue(module.contains("Included module"))
        assertTrue(module.contains("Nested module"))
        assertFalse(module.contains("include"))
        // The name works with or without the .html extension; an unknown name gives an empty
        // string, not an exception.
        assertEquals(module, activity.readRawFileAsString("bater1.html"))
        assertEquals("", activity.readRawFileAsString("unknown"))
    }

    @Test
    fun pageBridgeAnswersThePage() {
        assertFalse(jsi.isEmulator())
        assertEquals("support@example.com", jsi.getString("support"))
        assertEquals(activity.readRawFileAsString("bater1"), jsi.getRawFile("bater1"))
        jsi.log("message")
        jsi.showAds("menu")
        assertEquals("{}", jsi.getExternalConfig())
        // A known key answers with an empty string; an unknown key must be ignored without
        // throwing, so page stays at menu.
        assertEquals("", jsi.exec("page=menu"))
        jsi.exec("unknown=key")
        assertEquals("menu", activity.page)
        // Without an ad manager the external config is the text null instead of an object.
        activity.adm = null
        assertEquals("null", jsi.getExternalConfig())
    }

    @Test
    fun backGoesToThePageThenLeavesFromIndex() {
        // With no page set, back does not finish; on menu it asks the page to go back; only on
        // index does it finish.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.exec("page=menu")
        activity.onBackPressed()
        assertEquals("javascript: app.goBack()", shadowOf(activity.webView).lastLoadedUrl)
        assertFalse(activity.isFinishing)
        activity.exec("page=index")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailOpensAChooserToSupport() {
        activity.exec("email")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun shareStartsAnAppOrShowsTheToast() {
        activity.exec("share")
        // No activity handles the share intent yet, so nothing starts and a toast says so.
        assertNull(shadowOf(activity).nextStartedActivity)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.txtToastText)
        assertEquals("No app to share with", toast.text)

        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "Share" } }
        // Once a resolver for a text/html ACTION_SEND exists, the share intent starts and its text
        // ends with the app's package name.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/html"), app)
        activity.exec("share")
        val text = shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("id=ru.dalnoto.slimes"))
    }

    @Test
    fun lifecycleReachesAds() {
        val calls = mutableListOf<String>()
        activity.adm = object : Ads(activity, "") {
            override fun onResume() { calls += "resume" }
            override fun onDestroy() { calls += "destroy" }
        }
        // The fake records only resume and destroy and misses calls made before it was installed,
        // such as the resume from setup, so one resume and one destroy are expected.
        controller.pause().resume().pause().stop().destroy()
        assertEquals(listOf("resume", "destroy"), calls)
    }

    @Test
    fun webViewClientsKeepPagesAndAlertsInTheWebView() {
        // A null request must not throw; onJsAlert returning false leaves the alert to the
        // WebView's own handling.
        assertFalse(MyWebViewClient().shouldOverrideUrlLoading(activity.webView, null as android.webkit.WebResourceRequest?))
        assertFalse(MyWebChromeClient().onJsAlert(activity.webView, "file:///android_asset/index.html", "alert", null))
    }
}

/*
 * Runs the Ads manager against the ad SDK classes and a local HTTP server that serves a config
 * file and a body that is not JSON. Each Ads gets a comma-separated URL list, test mode and a
 * container, then is polled until isInitialised while the main looper is idled, so the callbacks
 * those classes post can run. The tests cover banner placement, the fallback when no config
 * parses, the Appodeal banner on resume and destroy, interstitials that run their callback at
 * once, and the default page counter.
 */
package ru.dalnoto.slimes.ads

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import com.appodeal.ads.BannerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.sun.net.httpserver.HttpServer
import com.yandex.mobile.ads.banner.BannerAdView
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)
    /**
     * Port 0 takes a free port; a response length of 0 sends a chunked body of any size.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/config.json") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write(File("stubs/config.json").readBytes()) } }
        createContext("/text") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("not json".toByteArray()) } }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Polls for at most 10 seconds, sleeping 20 ms and idling each round; the last idle runs
     * callbacks posted after isInitialised turned true.
     */
    private fun load(urls: String, testMode: Boolean): Ads {
        val ads = Ads(activity, urls)
        ads.setTestMode(testMode)
        ads.setAdContainer(container)
        val end = System.currentTimeMillis() + 10000
        while (!ads.isInitialised && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        idle()
        return ads
    }

    @Test
    fun configFromTheNextUrlShowsTheFirstBannerAndTheInterstitial() {
        // Binding and closing a socket leaves a port with no listener, so the first URL fails and
        // the config must come from the second.
        val closedPort = ServerSocket(0).use { it.localPort }
        val ads = load("http://127.0.0.1:$closedPort/config.json, $url/config.json", true)
        assertEquals("index,OnLoad", ads.cfg.getString("disabled_pages"))
        val admob = ads.cfg.getJSONObject("admob").get("mAdView") as AdView
        val rsya = ads.cfg.getJSONObject("rsya").get("yAdView") as BannerAdView
        assertSame(AdSize.BANNER, admob.adSize)
        assertEquals("ca-app-pub-3940256099942544/6300978111", admob.adUnitId)
        assertEquals("R-M-DEMO-320x50", rsya.adUnitId)
        // Only the AdMob banner is expected in the container and visible; the Yandex one stays
        // gone.
        assertSame(container, admob.parent)
        assertEquals(View.VISIBLE, admob.visibility)
        assertEquals(View.GONE, rsya.visibility)

        var ran = false
        // The callback is posted, so it runs only after the looper idles.
        ads.showAds("menu") { ran = true }
        assertFalse(ran)
        idle()
        assertTrue(ran)
    }

    @Test
    fun bodyThatIsNotJsonKeepsTheEmptyConfig() {
        val ads = load("$url/text", false)
        // An unparsable body keeps the built-in config, with only the three network sections and
        // AdMob's default size and unit id.
        assertEquals(setOf("admob", "rsya", "appodeal"), ads.cfg.keys().asSequence().toSet())
        val admob = ads.cfg.getJSONObject("admob").get("mAdView") as AdView
        assertSame(AdSize.SMART_BANNER, admob.adSize)
        assertEquals("YOUR_ADMOB_BANNER_ID", admob.adUnitId)
    }

    @Test
    fun appodealBannerFollowsResumeAndDestroy() {
        val ads = load("$url/config.json", true)
        val banner = ads.cfg.getJSONObject("appodeal").get("bannerView") as BannerView
        assertSame(container, banner.parent)
        ads.onDestroy()
        assertEquals(View.GONE, banner.visibility)
        ads.onResume()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun interstitialRunsAtOnceOnDisabledPagesAndTypes() {
        val ads = Ads(activity, "")
        ads.cfg = JSONObject("""{"disabled_pages":"menu,game","admob":{"interstitial_enabled":0},"rsya":{},"appodeal":{}}""")
        val runs = mutableListOf<String>()
        // game is a whole entry of disabled_pages and runs at once; gam is not and, before
        // initialisation, does not run.
        ads.showInterstitial("game") { runs += "game" }
        ads.showInterstitial("gam") { runs += "gam" }
        assertEquals(listOf("game"), runs)
        // Once initialised, level runs at once as well under this config's interstitial settings.
        ads.isInitialised = true
        ads.showInterstitial("level") { runs += "level" }
        assertEquals(listOf("game", "level"), runs)
    }

    @Test
    fun pageAdsCounterComesFromTheConfigOrIsThree() {
        val ads = Ads(activity, "")
        // With no pages_counter entry the count is 3; an entry overrides it for its page only.
        assertEquals(3, ads.getPageAdsCounter("menu"))
        ads.cfg = JSONObject("""{"pages_counter":{"menu":2}}""")
        assertEquals(2, ads.getPageAdsCounter("menu"))
        assertEquals(3, ads.getPageAdsCounter("game"))
    }
}

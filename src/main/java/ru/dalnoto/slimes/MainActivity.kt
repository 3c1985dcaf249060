/*
 * Hosts the app's UI as a fullscreen WebView showing a local asset page, with an ad area run by
 * Ads. onCreate binds both views, starts ads, then configures and loads the WebView, and resume
 * and destroy are forwarded to the ad manager. exec handles "key=value" commands that record the
 * current page or open email and share. The recorded page decides whether Back leaves the app or
 * goes to the page script. Raw-resource helpers read text and expand include tags recursively.
 */
package ru.dalnoto.slimes

import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONArray
import org.json.JSONObject
import ru.dalnoto.slimes.ads.Ads
import ru.dalnoto.slimes.utils.Utility
import ru.dalnoto.slimes.webviewComponents.MyJavaInterface
import ru.dalnoto.slimes.webviewComponents.MyWebChromeClient
import ru.dalnoto.slimes.webviewComponents.MyWebViewClient
import timber.log.Timber

class MainActivity : AppCompatActivity() {
    
    /**
     * Set only by exec("page=..."); empty until the page has reported itself, so back before that
     * goes to the page's app.goBack().
     */
    var page: String = ""
    lateinit var webView: WebView
    lateinit var adContainer: FrameLayout
    var adm: Ads? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Utility.setCtx(this)
        setContentView(R.layout.activity_main)
        // Both lateinit views must be bound here, before initAdvertising and initWebView read
        // them, or those calls throw.
        webView = findViewById(R.id.WebView)
        adContainer = findViewById(R.id.adContainer)
        readRawFileAsString("bater1")
        initAdvertising("MainActivity", getString(R.string.serverConfig))
        this.initWebView()
    }
    
    fun initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        this.webView.settings.setDomStorageEnabled(true)
        this.webView.settings.setJavaScriptEnabled(true)
        this.webView.settings.setAppCacheEnabled(true)
        this.webView.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        this.webView.settings.setAllowFileAccessFromFileURLs(true)
        this.webView.settings.setAllowUniversalAccessFromFileURLs(false)
        this.webView.settings.setLoadWithOverviewMode(true)
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        this.webView.setWebChromeClient(MyWebChromeClient())
        this.webView.setWebViewClient(MyWebViewClient())
        // Page scripts reach this activity through the object exposed under the global name jsi.
        this.webView.addJavascriptInterface(MyJavaInterface(this), "jsi")
        // The start page name comes from a string resource and is resolved inside the APK assets
        // folder.
        this.webView.loadUrl("file:///android_asset/${getString(R.string.startPage)}")
    }
    
    override fun onResume() {
        super.onResume()
        this.adm?.onResume()
    }
    
    override fun onDestroy() {
        this.adm?.onDestroy()
        super.onDestroy()
    }
    
    override fun onBackPressed() {
        if (Timber.treeCount > 0) {
            Timber.d("onBackPressed page: ${this.page}")
        }
        // Only the index page lets the default Back run; every other value hands navigation to the
        // page script.
        if (this.page == "index") super.onBackPressed()
        else this.webView.loadUrl("javascript: app.goBack()")
    }
    
    /**
     * Unlike the raw reader, this neither expands includes nor catches errors, so a missing asset
     * throws.
     */
    fun readAssetFileAsString(sourceHtmlLocation: String): String {
        return application.assets
                .open(sourceHtmlLocation)
                .bufferedReader()
                .use { it.readText() }
    }
    
    fun readRawFileAsString(sourceRawLocation: String): String {
        var res:String = ""
        try {
            // Any final extension is cut off, e.g. "intro.html" becomes "intro", because raw
            // resources are looked up by bare name.
            val resourceName = sourceRawLocation.replace("\\.[^\\.]*$".toRegex(), "")
            // A name that is not found yields identifier 0, so opening fails and the catch below
            // leaves the result empty.
            val ins = resources.openRawResource(resources.getIdentifier(resourceName, "raw", packageName))
            val b = ByteArray(ins.available())
            ins.read(b)
            ins.close()
            res = String(b)
            res = replaceRawIncludes(res)
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return res
    }
    
    // Substitutes every {include "name"} with the content of the named raw resource
    fun replaceRawIncludes(content: String): String {
        var res: String = content
        // Matches tags like {include "footer"} with optional spaces; group 1 is the resource name.
        val found = Regex("""\{ *include *"([^"]+)" *\}""", RegexOption.MULTILINE).findAll(content)
        for (it in found.toList()) {
            // Each include is read through readRawFileAsString, which expands that file's own
            // includes, so nesting resolves recursively.
            val inc = readRawFileAsString(it.groups.get(1)!!.value)
            res = res.replace(it.groups.get(0)!!.value, inc)
        }
        return res
    }
    
    fun initAdvertising(pagename: String, cfg_url: String?) {
        if (Timber.treeCount > 0) {
            Timber.d("""call initAdvertising cfg_url:${cfg_url}""")
        }
        // A null config URL is passed to Ads as an empty string.
        this.adm = Ads(this, cfg_url ?: "")
        this.adm?.setTestMode(Constants.TEST_MODE)
        this.adm?.setAdContainer(this.adContainer)
        this.adm?.showAds(pagename, null)
    }
    
    fun showAds(pagename: String) {
        this.adm?.showAds(pagename, null)
    }
    
    fun exec(args: String): String {
        if (Timber.treeCount > 0) {
            Timber.d("""exec ${args}""")
        }
        // Splits "key=value": for "page=menu", arr is ["page","menu"], while "page" with no '='
        // has no arr[1] and throws.
        val arr = args.split('=')
        when (arr[0]) {
            "page" -> {
                this.page = arr[1]
                if (Timber.treeCount > 0) {
                    Timber.d("""PAGE: ${this.page}""")
                }
            }
            "email" -> {
                Utility.sendEmail(this, getString(R.string.support), getString(R.string.mailSubject), getString(R.string.mailText), getString(R.string.mailTitle))
            }
            "share" -> {
                Utility.share(this, getString(R.string.shareTitle), getString(R.string.shareSubj), getString(R.string.shareMessage).replace("{package_name}", this.applicationContext.packageName))
            }
        }
        // Unknown keys are ignored, and the result is always empty.
        return ""
    }
}

/**
 * Lets a JSONArray be used in for loops; the index range is fixed when iteration starts, and an
 * element that is not a JSONObject throws on the cast.
 */
operator fun JSONArray.iterator(): Iterator<JSONObject>
        = (0 until length()).asSequence().map { get(it) as JSONObject }.iterator()

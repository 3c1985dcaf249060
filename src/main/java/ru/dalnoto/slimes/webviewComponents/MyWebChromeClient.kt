/*
 * Logs each JavaScript alert when a Timber tree is planted, then leaves the alert to
 * WebChromeClient's default behavior.
 */
package ru.dalnoto.slimes.webviewComponents

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

import timber.log.Timber

class MyWebChromeClient: WebChromeClient() {

    companion object {
        const val TAG: String = "MyWebChromeClient"
     } // companion object

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        if( Timber.treeCount > 0 ) {
            Timber.d("onJsAlert url:" + url + " message:" + message )
        }
        // Returns the base result, so this client never marks the alert as handled itself.
        return super.onJsAlert(view, url, message, result)
    }

} // class MyWebChromeClient

/*
 * Logs each URL the page navigates to, then leaves the load to the WebView.
 */
package ru.dalnoto.slimes.webviewComponents

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import timber.log.Timber

class MyWebViewClient: WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Skips building the log string when no Timber tree is planted.
        if( Timber.treeCount > 0 ) {
            Timber.d("shouldOverrideUrlLoading url:" + request?.url )
        }
        // false keeps every page loading inside the WebView
        return false
    }

} // class MyWebViewClient
